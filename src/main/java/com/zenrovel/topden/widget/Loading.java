package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenrovel.topden.R;

/**
 * Modal "loading" dialog with a spinner and one line of text. show(msg) may be called again while
 * it is showing, to change the text (a download reports its percentage that way); a null or empty
 * message shows the default text. The back key does not close it: only dismiss() does.
 * Both may be called from any thread (a download reports from its own): the dialog is shown and
 * dismissed on the main thread, in the order of the calls.
 */
public class Loading extends Dialog {

    private static final String DEFAULT_MESSAGE = "加载中...";

    private final TextView messageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Loading(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.loading_message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void show(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        messageView.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }
}
