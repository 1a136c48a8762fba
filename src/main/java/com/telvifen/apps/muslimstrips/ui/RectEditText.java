package com.telvifen.apps.muslimstrips.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text field of the caption box.
 */
public class RectEditText extends AppCompatEditText {

    public RectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
