/*
 * Flips the adapter relation's VIP flag on each click, reports the new value to the adapter's
 * listener and swaps the star icon to match.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;

class VipToggleClickListener implements View.OnClickListener {
    final RelationDetailAdapter holder;
    final ImageView vipIcon;

    VipToggleClickListener(RelationDetailAdapter holder, ImageView vipIcon) {
        this.holder = holder;
        this.vipIcon = vipIcon;
    }

    @Override
    public void onClick(View view) {
        // A null flag counts as false, so the first click on an unset relation turns it on.
        Boolean isVip = !Optional.fromNullable(holder.relation.getIsvip()).or(Boolean.FALSE);
        holder.relation.setIsvip(isVip);
        holder.listener.onVipChanged(isVip);
        vipIcon.setImageResource(isVip ? R.drawable.support_float_group_star_selected :
                R.drawable.support_float_group_star_unselected);
    }
}
