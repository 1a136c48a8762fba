package com.telvifen.apps.muslimstrips.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The search field of the emoticons tab.
 */
public class CustomEditText2 extends AppCompatEditText {

    public CustomEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
