/*
 * Sizes a dialog window as a fixed fraction of the screen, fills in a money amount and offers
 * click hooks for the cancel image and the detail text. init runs once at construction: it
 * computes the window size and the money text's vertical margins from the dialog height. show
 * applies those margins each time the dialog is shown. Every constructor runs init, so the views
 * and sizes exist before any setter is called.
 */
package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;

public class NewUserRedPacketDialog extends Dialog {

    private static final float DIALOG_DEVICE_WIDTH_RATIO = 0.65625f;
    private static final double DIALOG_DEVICE_HEIGHT_RATIO = 0.56338028169014;
    private static final String MONEY_FORMAT = "¥ %s 元";
    private static final double MONEY_TV_MARGIN_TOP_DEVICE_HEIGHT_RATIO = 0.05419999999997;
    private static final double MONEY_TV_MARGIN_BOTTOM_DEVICE_HEIGHT_RATIO = 0.03125;
    private int viewWidth;
    private int viewHeight;
    private int moneyTvMarginTop;
    private int moneyTvMarginBottom;

    private ImageView cancelIv;
    private TextView detailTv;
    private TextView moneyTv;

    public NewUserRedPacketDialog(Context context) {
        super(context, R.style.Theme_Topden_PopIn);
        this.init(context);
    }

    public NewUserRedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.init(context);
    }

    protected NewUserRedPacketDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init(context);
    }

    private void init(Context context) {
        this.setContentView(R.layout.new_user_red_packet_view);

        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Fractions are truncated to whole pixels. A 1080 x 1920 screen gives a width of 1080 *
        // 0.65625 = 708.75, so 708, and a height of 1081.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * DIALOG_DEVICE_WIDTH_RATIO);
        lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * DIALOG_DEVICE_HEIGHT_RATIO);
        viewWidth = lp.width;
        viewHeight = lp.height;
        // The margins scale with the dialog height, not the screen: for a height of 1081, top is
        // 58 and bottom is 33.
        moneyTvMarginTop = (int) (lp.height * MONEY_TV_MARGIN_TOP_DEVICE_HEIGHT_RATIO);
        moneyTvMarginBottom = (int) (lp.height * MONEY_TV_MARGIN_BOTTOM_DEVICE_HEIGHT_RATIO);
        cancelIv = this.findViewById(R.id.cancel_iv);
        moneyTv = this.findViewById(R.id.money_tv);
        detailTv = this.findViewById(R.id.detail_tv);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        if (cancelIv != null) {
            cancelIv.setOnClickListener(listener);
        }
    }

    public void setDetailOnClickListener(View.OnClickListener listener) {
        if (detailTv != null) {
            detailTv.setOnClickListener(listener);
        }
    }

    /**
     * Does nothing when the view's layout params have no margins, so the margins apply only if
     * money_tv's parent gives it margin params.
     */
    public void setMargins(View parent, int left, int top, int right, int bottom) {
        if (parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) parent.getLayoutParams())
                    .setMargins(left, top, right, bottom);
            parent.requestLayout();
        }
    }

    public void setMoney(String moneyText) {
        if (moneyTv != null) {
            // The amount is inserted as given, with no number formatting: "8.8" shows as ¥ 8.8 元.
            moneyTv.setText(String.format(MONEY_FORMAT, moneyText));
        }
    }

    @Override
    public void show() {
        super.show();

        // Runs on every show and applies again the same margins computed in init.
        setMargins(moneyTv, 0, moneyTvMarginTop, 0, moneyTvMarginBottom);
    }
}
