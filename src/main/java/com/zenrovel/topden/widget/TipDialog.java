/*
 * Message dialog with a confirm button and an optional cancel button, built through Builder.
 * Builder collects text, listeners and the outside-touch flag in a BuilderParam; create passes it
 * to the constructor, which inflates and wires the views in initViews and then applies the stored
 * values in bindData. The default button handlers dismiss the dialog before calling the stored
 * click listeners, and the dialog registers itself as its own cancel and dismiss listener to
 * forward those events to the listeners kept in BuilderParam. Builder.show moves creation onto the
 * main thread and skips it while the activity is finishing.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private LinearLayout bottomBtnsLy;
    private TextView cancelTV;
    private TextView confirmTV;
    /**
     * Makes the pre-draw gravity adjustment run once, on the first draw after the message has been
     * laid out.
     */
    private boolean hasDraw = false;
    private final BuilderParam param;
    private TextView messageTV;

    /**
     * Builds the dialog from default parameters: no cancel button, outside-touch cancelling on and
     * no listeners.
     */
    public TipDialog(Activity activity) {
        this(new BuilderParam(activity));
    }

    private void bindData() {
        if (param.cancelTxt != null) {
            cancelTV.setText(param.cancelTxt);
        }

        if (param.confirmTxt != null) {
            confirmTV.setText(param.confirmTxt);
        }

        if (param.messageText != null) {
            messageTV.setText(param.messageText);
        }

        // The cancel button appears when either its text or its listener was given, and the row's
        // weight sum is set to match the number of visible buttons.
        if (param.cancelTxt != null || param.cancelListener != null) {
            cancelTV.setVisibility(View.VISIBLE);
            bottomBtnsLy.setWeightSum(2);
        } else {
            cancelTV.setVisibility(View.GONE);
            bottomBtnsLy.setWeightSum(1);
        }
        // Registering this dialog as its own listener is what routes cancel and dismiss events to
        // the BuilderParam listeners through onCancel and onDismiss.
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    private void initViews() {
        setContentView(2131427535);
        cancelTV = (TextView) findViewById(2131231185);
        confirmTV = (TextView) findViewById(2131231187);
        messageTV = (TextView) findViewById(2131231196);
        bottomBtnsLy = (LinearLayout) findViewById(2131230975);

        messageTV.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (hasDraw) {
                            return true;
                        }
                        hasDraw = true;
                        // Line count is only known after layout, hence the pre-draw callback:
                        // several lines are start-aligned, a single line is centred.
                        int lineCnt = messageTV.getLineCount();
                        messageTV.setGravity(lineCnt > 1 ? Gravity.START : Gravity.CENTER);
                        return true;
                    }
                });

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (param.confirmListener != null) {
                    param.confirmListener.onClick(v);
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not raise a cancel event, so the BuilderParam cancel listener is
                // called directly below; the dismiss listener still fires through onDismiss.
                dismiss();
                if (param.cancelListener != null) {
                    param.cancelListener.onClick(v);
                }

                if (param.onCancelListener != null) {
                    param.onCancelListener.onCancel(TipDialog.this);
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (param.onCancelListener != null) {
            param.onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (param.onDismissListener != null) {
            param.onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Replaces the confirm handler set in initViews, so after this call a confirm click no longer
     * dismisses the dialog or reaches the Builder's confirm listener.
     */
    public void setOnPositiveButtonClickListener(View.OnClickListener listener) {
        confirmTV.setOnClickListener(listener);
    }

    public TipDialog(BuilderParam param) {
        super(param.context, 2131821118);
        // Views are inflated before param is assigned; the click and pre-draw callbacks read param
        // only when they run, while bindData needs it set first.
        initViews();
        this.param = param;
        bindData();
    }

    private static class BuilderParam {
        public BuilderParam(Activity context) {
            this.context = context;
        }

        boolean canceledOnTouchOutside = true;
        CharSequence messageText = "";
        CharSequence confirmTxt = null;
        CharSequence cancelTxt = null;
        View.OnClickListener confirmListener = null;
        View.OnClickListener cancelListener = null;
        OnCancelListener onCancelListener;
        OnDismissListener onDismissListener;

        Activity context;
    }

    public static class Builder {

        BuilderParam builderParam;

        public Builder(Activity context) {
            this.builderParam = new BuilderParam(context);
        }

        public TipDialog create() {
            TipDialog dialog = new TipDialog(builderParam);
            dialog.setCanceledOnTouchOutside(
                    builderParam.canceledOnTouchOutside);
            // The same flag drives both outside-touch cancelling and back-key cancelling, so false
            // also stops the back key from cancelling the dialog.
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }

        /**
         * Builds a new dialog on every call; nothing is cached.
         */
        public TipDialog getDialog() {
            return create();
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.builderParam.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setMessage(CharSequence txt) {
            builderParam.messageText = txt;
            return this;
        }

        public Builder setNegativeButton(CharSequence txt) {
            builderParam.cancelTxt = txt;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            builderParam.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            builderParam.onDismissListener = listener;
            return this;
        }

        public Builder setOnNegativeButtonListener(
                View.OnClickListener listener) {
            builderParam.cancelListener = listener;
            return this;
        }

        public Builder setOnPositiveButtonClickListener(
                View.OnClickListener listener) {
            builderParam.confirmListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence txt) {
            builderParam.confirmTxt = txt;
            return this;
        }

        public Builder setNegativeButton(CharSequence txt,
                View.OnClickListener listener) {
            this.builderParam.cancelTxt = txt;
            this.builderParam.cancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence txt,
                View.OnClickListener listener) {
            this.builderParam.confirmTxt = txt;
            this.builderParam.confirmListener = listener;
            return this;
        }

        public void show() {
            try {
                // Off the main thread, creation and show are posted to the activity's UI thread,
                // and the finishing check runs there because the activity may finish before the
                // runnable executes.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    builderParam.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!builderParam.context.isFinishing()) {
                                create().show();
                            }
                        }
                    });
                } else {
                    if (!builderParam.context.isFinishing()) {
                        create().show();
                    }
                }
            } catch (Exception e) {
                // Any exception from creating or showing here is printed and swallowed, so callers
                // get no failure signal.
                e.printStackTrace();
            }
        }

        public static Builder newInstance(Activity context) {
            return new Builder(context);
        }
    }
}
