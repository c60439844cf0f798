/*
 * Shows text through one shared Toast whose visible time is set by a delayed cancel on a
 * main-looper Handler, not by the Toast's own length. Each call clears the pending cancel, swaps
 * in the new text (creating the Toast on first use), posts the cancel again and shows the toast.
 * Rapid calls therefore update a single toast instead of stacking several.
 */
package com.zenrovel.topden.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Objects;

public class CustomToast {

    private static Toast toast;
    private static Handler handler;
    private static Runnable run;
    static {
        // 没有 Looper 的线程需要先准备 Looper
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The Handler binds to the main looper so the delayed cancel always runs.
        handler = new Handler(Looper.getMainLooper());
        // Cancels the current toast when the delay expires; it is posted only after toast has been
        // assigned.
        run = new Runnable() {
            public void run() {
                toast.cancel();
            }
        };
    }

    /**
     * 短时显示（1秒）
     */
    public final static int LENGTH_SHORT = 0;
    /**
     * 长时显示（3秒）
     */
    public final static int LENGTH_LONG = 1;

    public static void show(Context context, int resId, int duration)
            throws NullPointerException {
        Objects.requireNonNull(context, "The ctx is null!");
        // Negative durations fall back to LENGTH_SHORT, which is one second.
        toast(context, context.getResources().getString(resId),
                duration < 0 ? LENGTH_SHORT : duration);
    }

    public static void show(Context context, CharSequence text, int duration)
            {
        toast(context, text, duration < 0 ? LENGTH_SHORT : duration);
    }

    private static void toast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        // Removing the earlier cancel first stops a previous timer from cutting the new text
        // short.
        handler.removeCallbacks(run);
        switch (duration) {
            case LENGTH_LONG:
                duration = 3 * 1000;
                break;
            case LENGTH_SHORT:
                duration = 1 * 1000;
                break;
            default:
                // 其它值视为毫秒数
                break;
        }
        // The Toast is created with LENGTH_LONG and the delayed cancel ends it sooner. Values
        // other than 0 and 1 pass through as milliseconds, so 500 gives half a second.
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        }
        handler.postDelayed(run, duration);
        toast.show();
    }

}
