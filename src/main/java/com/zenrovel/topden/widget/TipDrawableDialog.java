/*
 * Shows a modal tip: a message text with optional drawables on its sides, and one or two bottom
 * buttons. A fluent Builder collects the options in a BuilderParam and then builds the dialog from
 * it. The constructor first inflates the layout and wires the click handlers, then stores the
 * param and binds text, visibility and drawables, so the handlers read param only when clicked.
 * Builder.show can be called from any thread. The dialog registers itself as its own cancel and
 * dismiss listener and forwards those events to the listeners held in the param.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;

public class TipDrawableDialog extends Dialog implements
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private TextView                           cancelTV;
    private TextView                           confirmTV;

    private TextView                           messageTV;
    private LinearLayout                       bottomBtnsLy;

    /**
     * Set on the first pre-draw pass of the message, so the gravity choice runs once per dialog
     * instance and not on every redraw.
     */
    private boolean                        hasDraw = false;
    /**
     * Holder for every option the Builder collects. The Builder and each dialog it creates share
     * one instance, so listeners changed on the Builder after create are the ones later clicks
     * will call.
     */
    private static class BuilderParam {
        Activity                                  context;
        CharSequence                               messageText = "";
        /**
         * A null button text keeps the text from the layout, because bindData skips it. A null
         * cancelTxt together with a null cancelListener hides the cancel button.
         */
        CharSequence                               confirmTxt  = null;
        CharSequence                               cancelTxt   = null;
        Drawable                                   leftDrawable;
        Drawable                                   topDrawable;
        Drawable                                   rightDrawable;
        Drawable                                   bottomDrawable;
        View.OnClickListener                    confirmListener = null;
        View.OnClickListener                    cancelListener = null;
        DialogInterface.OnCancelListener           onCancelListener;
        DialogInterface.OnDismissListener          onDismissListener;
        /**
         * Builder.create passes this one flag to both setCanceledOnTouchOutside and setCancelable,
         * so false also blocks cancelling with the back key.
         */
        boolean                                    canceledOnTouchOutside = true;

        BuilderParam(Activity context) {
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

        /**
         * Each call builds a new dialog from the same builderParam; getDialog and show both go
         * through here.
         */
        public TipDrawableDialog create() {
            final TipDrawableDialog dialog = new TipDrawableDialog(builderParam);
            dialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }

        public TipDrawableDialog getDialog(){
            return create();
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            builderParam.canceledOnTouchOutside = canceled;
            return this;
        }

        /**
         * TextView.setCompoundDrawables draws each drawable at its existing bounds, so the bounds
         * are set here to the drawable's minimum size; a drawable with a 48x48 minimum gets bounds
         * (0,0,48,48). A null argument means no drawable on that side.
         */
        public Builder setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom){
            builderParam.leftDrawable = left;
            builderParam.topDrawable = top;
            builderParam.rightDrawable = right;
            builderParam.bottomDrawable = bottom;
            if(null != builderParam.leftDrawable){
                builderParam.leftDrawable.setBounds(0,0,
                        builderParam.leftDrawable.getMinimumWidth(),
                        builderParam.leftDrawable.getMinimumHeight());
            }
            if(null != builderParam.topDrawable){
                builderParam.topDrawable.setBounds(0,0,
                        builderParam.topDrawable.getMinimumWidth(),
                        builderParam.topDrawable.getMinimumHeight());
            }
            if(null != builderParam.rightDrawable){
                builderParam.rightDrawable.setBounds(0,0,
                        builderParam.rightDrawable.getMinimumWidth(),
                        builderParam.rightDrawable.getMinimumHeight());
            }
            if(null != builderParam.bottomDrawable){
                builderParam.bottomDrawable.setBounds(0,0,
                        builderParam.bottomDrawable.getMinimumWidth(),
                        builderParam.bottomDrawable.getMinimumHeight());
            }

            return this;
        }

        public Builder setMessage(CharSequence msg) {
            builderParam.messageText = msg;
            return this;
        }

        /**
         * Setting only the text is enough to make the cancel button visible in bindData.
         */
        public Builder setNegativeButton(CharSequence cancel) {
            builderParam.cancelTxt = cancel;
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
         * A listener alone, with no text, also makes the cancel button visible, showing the
         * layout's default text.
         */
        public Builder setOnNegativeButtonListener(View.OnClickListener l) {
            builderParam.cancelListener = l;
            return this;
        }

        public Builder setOnPositiveButtonClickListener (View.OnClickListener l) {
            builderParam.confirmListener = l;
            return this;
        }

        public Builder setPositiveButton(CharSequence ok) {
            builderParam.confirmTxt = ok;
            return this;
        }

        /**
         * Off the main thread, creation is posted to the Activity's UI thread, where a try of its
         * own covers it.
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
                    // On the main thread the dialog is created and shown at once, so any failure
                    // lands in the outer catch and is only printed.
                    create()
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the cancel text and its click listener in one call.
         */
        public Builder setNegativeButton(CharSequence cancel, View.OnClickListener l) {
            builderParam.cancelTxt = cancel;
            builderParam.cancelListener = l;
            return this;
        }

        public Builder setPositiveButton(CharSequence ok, View.OnClickListener l) {
            builderParam.confirmTxt = ok;
            builderParam.confirmListener = l;
            return this;
        }
    }

    /**
     * Uses default params: an empty message, the layout's button texts, no listeners, and the
     * cancel button hidden.
     */
    public TipDrawableDialog(Activity context) {
        this(new BuilderParam(context));
    }

    /**
     * Assigned only after initViews has run. The click handlers created there read it only when
     * clicked, by which time it is set.
     */
    private final BuilderParam param;

    private void bindData() {
        if (null != param.cancelTxt) {
            cancelTV.setText(param.cancelTxt);
        }
        if (null != param.confirmTxt) {
            confirmTV.setText(param.confirmTxt);
        }
        if(null != param.messageText){
            messageTV.setText(param.messageText);
        }
        // With neither cancel text nor cancel listener, the cancel button is GONE and the weight
        // sum drops to 1, so the confirm button alone fills the row; otherwise the sum is 2 for
        // the two buttons.
        if (param.cancelTxt == null && param.cancelListener == null) {
            cancelTV.setVisibility(View.GONE);
            bottomBtnsLy.setWeightSum(1);
        } else {
            cancelTV.setVisibility(View.VISIBLE);
            bottomBtnsLy.setWeightSum(2);
        }
        messageTV.setCompoundDrawables(param.leftDrawable,param.topDrawable,param.rightDrawable,param.bottomDrawable);
        // A Dialog holds one listener of each kind, so the param's listeners are reached only
        // through onDismiss and onCancel below.
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    /**
     * Inflates the layout and looks up the views; this must run before bindData, which writes to
     * those views.
     */
    private void initViews() {
        setContentView(R.layout.dialog_tip_drawable);
        cancelTV=  (TextView)findViewById(R.id.btn_cancel);
        confirmTV= (TextView)findViewById(R.id.btn_ok);
        messageTV= (TextView)findViewById(R.id.txt_content);
        bottomBtnsLy= (LinearLayout)findViewById(R.id.actionBtnsLayout);

        // The line count is only known after layout, so it is read in a pre-draw callback. More
        // than one line aligns the text to START, and a single line centers it. Returning true
        // lets the frame draw; the listener stays registered, but hasDraw stops the work on later
        // passes.
        messageTV.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if(hasDraw){
                            return true;
                        }
                        hasDraw = true;
                        int lineCount = messageTV.getLineCount();
                        if (lineCount > 1) {
                            messageTV.setGravity(Gravity.START);
                        } else {
                            messageTV.setGravity(Gravity.CENTER);
                        }
                        return true;
                    }
                });
        // Dismisses first, which fires onDismiss, and then calls the caller's confirm listener.
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != param.confirmListener) {
                    param.confirmListener.onClick(v);
                }
            }
        });

        // Dismisses, then calls the cancel listener, then calls param.onCancelListener directly
        // with this dialog. dismiss does not trigger a Dialog cancel, so onCancel below is not
        // reached on this path and the listener gets one call per click.
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (null != param.cancelListener) {
                    param.cancelListener.onClick(v);
                }
                if (null != param.onCancelListener) {
                    param.onCancelListener.onCancel(TipDrawableDialog.this);
                }
            }
        });
    }
    /**
     * Reached when the Dialog itself is cancelled, for example by the back key or by a touch
     * outside when that is enabled.
     */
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
     * Replaces the confirm handler set in initViews. Confirm then no longer dismisses on its own,
     * and param.confirmListener is no longer called.
     */
    public void setOnPositiveButtonClickListener (View.OnClickListener l) {
        confirmTV.setOnClickListener(l);
    }

    /**
     * The order matters: views first, then param, then binding, because bindData needs both the
     * views and the param.
     */
    public TipDrawableDialog(BuilderParam param) {
        super(param.context, R.style.TipDialogStyle);
        initViews();
        this.param = param;
        bindData();
    }
}
