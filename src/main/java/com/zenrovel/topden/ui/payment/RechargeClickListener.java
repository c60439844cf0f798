package com.zenrovel.topden.ui.payment;

import android.view.View;
import com.zenrovel.topden.context.AccountHelper;

/**
 * Sends a recharge for the amount entered in the dialog, using the uid from AccountHelper.
 */
class RechargeClickListener implements View.OnClickListener {

    final PayOrderActivity activity;

    RechargeClickListener(final PayOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.presenter.recharge(AccountHelper.getInstance().getUid(), activity.payDialog.getMoney(), "充值");
    }
}
