/*
 * Shows a short message, optionally with a left icon, in a dialog that closes itself after a set
 * number of milliseconds. A Builder fills a BuilderParam, and create builds the dialog. The
 * dialog's constructor inflates the layout and applies the icon, text, duration and dismiss
 * listener. The overriding show schedules a dismiss on the main looper before displaying.
 * Builder.show moves the work to the UI thread when called from another thread.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zenrovel.topden.R;

public class ToastDialog extends Dialog {

    private Activity                             context;
    /**
     * Milliseconds the dialog stays up. It is copied from the param only when positive, otherwise
     * it stays 0.
     */
    private long duration;
    private static class BuilderParam {
        OnDismissListener                          onDismissListener;
        /**
         * With the default false, create makes the dialog closable neither by an outside touch nor
         * by the back key, so only the timer or an explicit dismiss closes it.
         */
        boolean                                    canceledOnTouchOutside = false;
        CharSequence                               messageText            = "";
        /**
         * -1 means no icon; the constructor applies resId only when it is above 0.
         */
        int                                        resId                  = -1;
        /**
         * The default of 1000 ms keeps the toast up for one second.
         */
        int                                        duration               = 1000;

        Activity                                  context;

        public BuilderParam(Activity context) {
            this.context = context;
        }

    }
    public static class Builder {
        BuilderParam builderParam;

        public Builder(Activity context) {
            builderParam = new BuilderParam(context);
        }

        public static Builder newInstance(Activity context) {
            return new Builder(context);
        }

        public ToastDialog create() {
            final ToastDialog dialog = new ToastDialog(builderParam);
            dialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }

        public ToastDialog getDialog(){
            return create();
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            builderParam.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setDuration(int duration) {
            builderParam.duration = duration;
            return this;
        }

        public Builder setIcon(int resId) {
            builderParam.resId = resId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builderParam.messageText = message;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            builderParam.onDismissListener = dismissListener;
            return this;
        }

        /**
         * Creates and shows directly on the main thread; from any other thread it posts the same
         * work to the Activity's UI thread, with its own try around it.
         */
        public void show() {
            try {
                if(Looper.myLooper() != Looper.getMainLooper()){
                    builderParam.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                create()
                                        .show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    create()
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Uses default params: empty text, no icon and a 1000 ms duration.
     */
    public ToastDialog(Activity context) {
        this(new BuilderParam(context));
    }        private TextView                           dialogTV;

    /**
     * The text view is looked up before setIcon and setMsg run, because both do nothing while
     * dialogTV is null.
     */
    public ToastDialog(BuilderParam param) {
        super(param.context, R.style.ToastDialogStyle);
        setContentView(R.layout.dialog_toast);
        dialogTV = (TextView) findViewById(R.id.txt);

        if (param.resId > 0) {
            setIcon(param.resId);
        }
        setMsg(param.messageText);
        // A duration of 0 or below leaves this.duration at 0, so the dismiss is posted with no
        // delay.
        if(param.duration > 0) {
            this.duration = param.duration;
        }
        if (null != param.onDismissListener) {
            setOnDismissListener(param.onDismissListener);
        }
    }


    /**
     * Places the drawable on the left of the text at its intrinsic size; a resId of 0 clears that
     * side.
     */
    public void setIcon(int resId) {
        if (null != dialogTV) {
            dialogTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public void setMsg(CharSequence s) {
        if (null != dialogTV) {
            dialogTV.setText(s);
        }
    }

    /**
     * The dismiss is posted before super.show, but it runs on a later pass of the main loop, so
     * with 1000 ms the dialog closes about one second after showing. The isShowing check skips a
     * dialog that was already closed. Each call to show posts another timer.
     */
    @Override
    public void show() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isShowing()){
                    dismiss();
                }
            }
        }, duration);
        super.show();
    }
}
