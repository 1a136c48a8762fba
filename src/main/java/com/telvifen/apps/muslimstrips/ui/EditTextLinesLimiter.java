/*
 * Works as a TextWatcher added to the same EditText it holds. Before each edit it takes a snapshot
 * of the text; after the edit it checks the line count and, if that exceeds maxLines, puts the
 * snapshot back.
 */
package com.telvifen.apps.muslimstrips.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text within maxLines lines: a change that makes more lines is undone.
 */
public class EditTextLinesLimiter implements TextWatcher {

    private final EditText editText;
    private final int maxLines;
    private String lastText = "";

    public EditTextLinesLimiter(EditText editText, int maxLines) {
        this.editText = editText;
        this.maxLines = maxLines;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getLineCount comes from the field's layout, so lines that wrap count as well as typed
        // line breaks.
        if (editText.getLineCount() > maxLines) {
            s.replace(0, s.length(), lastText);
        }
    }
}
