/*
 * Adds nothing to AppCompatTextView and offers only the constructor that layout inflation uses, so
 * it is created from XML.
 */
package com.telvifen.apps.muslimstrips.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView of the app's screens.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
