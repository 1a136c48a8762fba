/*
 * Static helpers shared by the screens: converting dp to pixels, showing and hiding the soft
 * keyboard for the focused view, reading the screen width, and forcing capitals in a field.
 */
package com.telvifen.apps.muslimstrips.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {

    public static int dpToPx(Resources resources, int dp) {
        // Example: at density 2.0, 10 dp gives 20 px; at density 1.5, 7 dp gives 10.5, which
        // rounds to 11.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixels from the current display metrics of the context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Typed letters become capitals.
     */
    public static void setEditTextAllCaps(EditText editText) {
        // setFilters replaces the whole filter list, so any filter set earlier on this field is
        // dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }
}
