/*
 * Success dialog for feedback: one second after it is shown, it dismisses itself and finishes the
 * FeedbackActivity set as its listener.
 */
package com.zenrovel.topden.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

public class FeedbackDialog extends Dialog {
    private Context context;
    private FeedbackDialogListener listener;

    public FeedbackDialog(Context context) {
        super(context, 2131821093);
        this.context = context;
        this.setContentView(2131427520);
    }

    public void setListener(FeedbackDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The Handler is created on the thread that calls show, so show needs a thread with a
        // Looper, such as the main thread.
        super.show();
        // closes itself and the feedback screen after one second
        new Handler().postDelayed(new Runnable() {
            public void run() {
            // If the dialog was already closed before the delay ran out, nothing happens and the
            // activity stays open.
            if (FeedbackDialog.this.isShowing()) {
                if (FeedbackDialog.this.context != null) {
                    FeedbackDialog.this.dismiss();
                }
                // The listener is cast to FeedbackActivity, so only that activity may be
                // registered here.
                if (FeedbackDialog.this.listener != null) {
                    ((FeedbackActivity)listener).finish();
                }
            }
            }
        }, 1000L);
    }

    public interface FeedbackDialogListener {}
}
