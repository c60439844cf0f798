/*
 * A dialog with a help button and a reply button whose click handlers the caller sets after
 * construction. Both construction routes go through BuilderParam, which holds the context in a
 * WeakReference. The dialog reads the referent once, when it calls Dialog's constructor with a
 * fixed theme, and then inflates a fixed layout.
 */
package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;

import java.lang.ref.WeakReference;

/**
 * 申诉Dialog
 */
public class RecourseDialog extends Dialog {
    private TextView helpButton;
    private TextView replyButton;


    /**
     * The context is taken from the weak reference at this moment, so a context already collected
     * reaches Dialog as null.
     */
    public RecourseDialog(BuilderParam builderParam) {
        super(builderParam.weakContext.get(), 2131821108);
        initViews();
    }

    public RecourseDialog(Context context) {
        this(new BuilderParam(context));
    }

    private void initViews() {
        setContentView(2131427530);
        helpButton = findViewById(R.id.tv_help);
        replyButton = findViewById(R.id.tv_reply);
    }

    /**
     * The buttons are found in initViews, which the constructor runs, so these setters work as
     * soon as the dialog exists.
     */
    public void setHelpOnClickListener(View.OnClickListener listener) {
        helpButton.setOnClickListener(listener);
    }

    public void setReplyOnClickListener(View.OnClickListener listener) {
        replyButton.setOnClickListener(listener);
    }

    public static class Builder {
        BuilderParam builderParam;

        public Builder(Context context) {
            this.builderParam = new BuilderParam(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        /**
         * Every call builds a new dialog from the same stored context.
         */
        public RecourseDialog create() {
            return new RecourseDialog(builderParam);
        }
    }

    private static class BuilderParam {
        WeakReference<Context> weakContext;

        BuilderParam(Context context) {
            if (this.weakContext == null) {
                this.weakContext = new WeakReference<>(context);
            }
        }
    }
}
