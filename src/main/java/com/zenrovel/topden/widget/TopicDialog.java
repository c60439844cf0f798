/*
 * Presents four tappable views in a centered dialog. All four share one handler, which closes the
 * dialog and passes the tapped view to the caller's listener. A Builder collects that listener,
 * the cancel and dismiss listeners and the cancel flag into a BuilderParam, and create builds the
 * dialog; its constructor inflates the views first and then binds the handlers. Builder.show
 * creates and shows the dialog only while the Activity is not finishing, moving to the UI thread
 * when called off it. Cancel and dismiss events come back through the dialog itself and are
 * forwarded to the param listeners.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.zenrovel.topden.R;

public class TopicDialog extends Dialog implements
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private View mAskExpertIma;

    private View mAskHelpIma;

    private View mChatIma;

    private View mShowTopicIma;

    /**
     * One handler is shared by all four views and built in bindData.
     */
    private View.OnClickListener mOnClickListener;

    boolean hasDraw = false;

    private static class BuilderParam {
        Activity context;
        View.OnClickListener imaListener = null;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;
        /**
         * create applies this to both outside-touch cancel and back-key cancel.
         */
        boolean canceledOnTouchOutside = true;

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

        public TopicDialog create() {
            final TopicDialog dialog = new TopicDialog(builderParam);
            dialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }

        public TopicDialog getDialog() {
            return create();
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            builderParam.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder setImaClickListener(View.OnClickListener l) {
            builderParam.imaListener = l;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            builderParam.onCancelListener = cancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            builderParam.onDismissListener = dismissListener;
            return this;
        }

        /**
         * Unlike the other branch's posted Runnable, the outer try only covers work done on the
         * calling thread.
         */
        public void show() {
            try {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    builderParam.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Activity 已经 finish 时不再显示对话框
                            if (!builderParam.context.isFinishing()) {
                                create()
                                        .show();
                            }
                        }
                    });
                } else if (!builderParam.context.isFinishing()) {
                    create()
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final BuilderParam param;

    /**
     * The caller's listener receives the clicked View, so it can tell which of the four was
     * tapped, for example by its id. The dialog is dismissed before that call.
     */
    private void bindData() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                param.imaListener.onClick(v);
            }
        };
        mAskExpertIma.setOnClickListener(mOnClickListener);
        mAskHelpIma.setOnClickListener(mOnClickListener);
        mChatIma.setOnClickListener(mOnClickListener);
        mShowTopicIma.setOnClickListener(mOnClickListener);
        // The Dialog keeps one listener of each kind, so the param's listeners are reached only
        // through onDismiss and onCancel.
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    /**
     * Sets the window gravity to center, inflates the layout and looks up the four views that
     * bindData wires.
     */
    private void initViews() {
        this.getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_topic);
        mAskExpertIma = findViewById(R.id.topic_ask_expert_ima);
        mAskHelpIma = findViewById(R.id.topic_ask_help_ima);
        mChatIma = findViewById(R.id.topic_chat_ima);
        mShowTopicIma = findViewById(R.id.topic_show_topics_ima);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != param.onCancelListener) {
            param.onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != param.onDismissListener) {
            param.onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * The views are created before param is stored, and bindData runs last because its handler
     * needs both.
     */
    public TopicDialog(BuilderParam param) {
        super(param.context, R.style.TipDialogStyle);
        initViews();
        this.param = param;
        bindData();
    }
}
