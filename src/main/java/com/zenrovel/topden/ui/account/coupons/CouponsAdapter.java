/*
 * Binds coupon rows for the coupons list. Each item is a DentistCoupon whose inner Coupon supplies
 * the amount, the type label and the description. The first row uses a different layout from the
 * rest, chosen through getItemViewType and getLayoutId.
 */
package com.zenrovel.topden.ui.account.coupons;

import android.view.View;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.data.bean.Coupon;
import com.zenrovel.topden.data.bean.DentistCoupon;

public class CouponsAdapter extends BaseRecyclerAdapter {

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        DentistCoupon dentistCoupon = (DentistCoupon) getTypedItem(position);
        if (dentistCoupon == null) return;
        Coupon coupon = dentistCoupon.getCoupon();
        if (coupon == null) return;

        TextView moneyView = (TextView) viewHolder.findViewById(R.id.tv_money);
        TextView typeView = (TextView) viewHolder.findViewById(R.id.tv_type);
        TextView descView = (TextView) viewHolder.findViewById(R.id.tv_desc);

        // A null amount shows as an empty string rather than the text "null".
        moneyView.setText(coupon.getMoney() != null ? String.valueOf(coupon.getMoney()) : "");
        // Every branch sets both text and visibility because holders are recycled and would
        // otherwise keep the previous row's values. Types 0 and 1 get a label from
        // AppConstants.couponTypes, and any other value or null hides the view.
        if (coupon.getType() != null) {
            switch (coupon.getType()) {
                case 0:
                case 1:
                    typeView.setText(AppConstants.couponTypes.get(coupon.getType()));
                    typeView.setVisibility(View.VISIBLE);
                    break;
                default:
                    typeView.setText("");
                    typeView.setVisibility(View.GONE);
            }
        } else {
            typeView.setText("");
            typeView.setVisibility(View.GONE);
        }

        if (coupon.getDesc() != null) {
            descView.setText(coupon.getDesc());
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setText("");
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and maps to recycler_item_coupon. Every later position is type 1
        // and uses recycler_item_coupon_child.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getLayoutId(int itemViewType) {
        switch (itemViewType) {
            case 1:
                return R.layout.recycler_item_coupon_child;
            case 0:
                return R.layout.recycler_item_coupon;
            default:
                return 0;
        }
    }

}
