/*
 * One coupon row with a title and a checkbox that reports check changes for its bound coupon to
 * the pay screen. The constructor inflates widget_coupon into the row itself. onFinishInflate
 * makes the row the checkbox's listener, and setCoupon supplies the coupon and target that
 * onCheckedChanged forwards to.
 */
package com.zenrovel.topden.ui.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistCoupon;

public class CouponLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{

    private TextView titleView;
    private PayOrderView listener;
    private DentistCoupon coupon;

    public CouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_coupon, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.widget_title);
        CheckBox checkBox = (CheckBox) findViewById(R.id.widget_checkbox);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Binds the row to its coupon and to the pay screen that hears its check changes.
     */
    public void setCoupon(DentistCoupon coupon, PayOrderView listener) {
        this.coupon = coupon;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Check changes before setCoupon are dropped; the listener is cast to PayOrderActivity, so
        // only that class can receive them.
        if(listener != null){
            ((PayOrderActivity) listener).onCouponChecked(buttonView,isChecked,this.coupon);
        }
    }
}
