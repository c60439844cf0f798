package com.zenrovel.topden.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class ImeUtil {

    public static void showSoftkeyboard(View view) {
        popSoftkeyboard(view.getContext(), view, true);
    }

    public static void hideSoftkeyboard(View view) {
        popSoftkeyboard(view.getContext(), view, false);
    }

    /**
     * show true opens the keyboard for view, false closes it.
     */
    public static void popSoftkeyboard(Context context, View view, boolean show) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
