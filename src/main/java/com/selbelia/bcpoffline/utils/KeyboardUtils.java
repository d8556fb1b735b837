/*
 * Hides the soft keyboard through the system InputMethodManager, using the window token of the
 * view passed in.
 */
package com.selbelia.bcpoffline.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void hideSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service cannot be obtained, the call does nothing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
