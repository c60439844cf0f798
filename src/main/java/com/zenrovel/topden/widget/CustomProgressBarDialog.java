/*
 * Shows a centered, untitled progress dialog built from the wait layout, with the screen behind it
 * left undimmed and no way for the user to cancel it; setLoadTip changes its message text.
 */
package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrovel.topden.R;

/**
 * 用法： 继承Dialog类 自定义自己的布局进度条
 */
public class CustomProgressBarDialog extends Dialog {
    private LayoutInflater inflater;
    private View layout;
    private WindowManager.LayoutParams lp;
    private Context mContext;
    private TextView tipTv;

    public CustomProgressBarDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_wait, null);
        setContentView(layout);
        // The window's own attributes are edited and then handed back at the end so the window
        // applies the changes.
        lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0f;
        lp.alpha = 1.0f;
        setCancelable(false);
        this.getWindow().setAttributes(lp);

        // Looked up only after setContentView, since the text view exists only once the layout is
        // inflated; setLoadTip relies on it.
        tipTv = (TextView) findViewById(R.id.load_info_text);

    }

    public void setLoadTip(String tip) {
        tipTv.setText(tip);
    }




}
