/*
 * Shows, hides and picks the soft keyboard through the system InputMethodManager, fetched from a
 * view's or context's input-method service. The hide and show helpers skip a null view, while the
 * picker and toggle helpers expect non-null arguments.
 */
package com.velrerel.carwash.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {
    private static final int ERROR = 10;

    /**
     * getCurrentFocus returns null when nothing has focus, and the View overload then does
     * nothing.
     */
    public static void hideSoftInput(Activity context) {
        hideSoftInput(context.getCurrentFocus());
    }

    public static void hideSoftInput(View editText) {
        if (editText != null) {
            IBinder binder = editText.getWindowToken();
            // A view not attached to a window has no token, so hiding is skipped.
            if (binder != null) {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binder, 0);
            }
        }
    }

    public static void showSoftInput(View editText) {
        if (editText != null) {
            // The keyboard is requested only if the view actually took focus.
            if (editText.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }

        }
    }

    public static void showInputMethodPicker(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    public static void toggleSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up for v first, then toggles with the same forced flag.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
