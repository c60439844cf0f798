/*
 * A dialog that shows a given content view with a window animation, centred and sized to its
 * content on a transparent background. showDialog and the two-argument showAnim both lead to the
 * three-argument showAnim. That method requests the no-title feature once, sets the content,
 * applies the animation and the wrap-content window layout, then shows the dialog. setFillWindow
 * stretches the window and removes dimming, but a later showAnim resets the size to wrap content.
 */
package com.pt.ptbase.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pt.ptbase.R;

public class PTDialogView extends Dialog {

    private int tag;

    /**
     * requestWindowFeature must run before content is set. This flag limits it to the first show,
     * so the same dialog can be shown again with new content.
     */
    private boolean noTitleRequested;

    public PTDialogView(Context context) {
        super(context, R.style.alpha_half_bg_dialog);
    }

    public int getTag() {
        return tag;
    }

    public void setFillWindow() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        this.getWindow().setLayout(-1, -1);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setWrapInWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(attributes);
    }


    public PTDialogView showAnim(View contentView, int anim) {
        return this.showAnim(contentView, null, anim);
    }

    public PTDialogView showDialog(View contentView) {
        // An animation value of 0 means no window animation resource is applied.
        return this.showAnim(contentView, 0);
    }

    public PTDialogView showAnim(View contentView, ViewGroup.LayoutParams params, int anim) {
        if (!noTitleRequested) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noTitleRequested = true;
        }
        if (params == null) {
            this.setContentView(contentView);
        } else {
            this.setContentView(contentView, params);
        }
        this.getWindow().setWindowAnimations(anim);
        this.setWrapInWindow();
        this.show();
        return this;
    }

    public PTDialogView(Context context, int themeResId) {
        super(context, themeResId);
    }
}
