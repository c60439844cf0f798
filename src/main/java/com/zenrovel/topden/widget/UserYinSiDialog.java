package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;

public class UserYinSiDialog extends Dialog {
    private TextView cancel;
    private TextView confirm;
    private TextView textLabel;
    private LinearLayout btmBgView;
    private LinearLayout btm_btn;

    public UserYinSiDialog(Context context) {
        super(context, R.style.YYDefaultDialogLigth);
        initViews(context);
    }

    public UserYinSiDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    public UserYinSiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    private void initViews(Context mContext) {
        setContentView(R.layout.layout_dialog_yinsi);
        textLabel = findViewById(R.id.content_text);
        cancel = findViewById(R.id.cancel_text);
        confirm = findViewById(R.id.confirm_text);
        btmBgView = findViewById(R.id.popup_window_bg);
        btm_btn = findViewById(R.id.btm_btn);
        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getResources().getText(R.string.guide_demo2));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffff0000);
        // Span offsets are fixed character indices into R.string.guide_demo2. That text must be at
        // least 47 characters long, or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(foregroundColorSpan, 34, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        textLabel.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setSpan(new TextClick(), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textLabel.setText(builder);
    }

    public void setCanceltenser(View.OnClickListener canceltenser) {
        cancel.setOnClickListener(canceltenser);
    }

    /**
     * The single bottom button shares the confirm listener.
     */
    public void setConfirmener(View.OnClickListener clickListener) {
        confirm.setOnClickListener(clickListener);
        btm_btn.setOnClickListener(clickListener);
    }

    public void setPrivacytenser(View.OnClickListener clickListener) {
        textLabel.setOnClickListener(clickListener);
    }

    /**
     * Passing true shows the two-button bar and hides the single button; false does the reverse.
     */
    public void showBtmBtns(boolean showButns) {
        btmBgView.setVisibility(showButns ? View.VISIBLE : View.GONE);
        btm_btn.setVisibility(showButns ? View.GONE : View.VISIBLE);// 隐藏唯一按钮
    }

    private class TextClick extends ClickableSpan {

        /**
         * Leaves the paint untouched, so the clickable range gets no link colour or underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
        }
    }

}
