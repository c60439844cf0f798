/*
 * Dialog dismiss hook that hands the kept dentist list and operator to the activity's presenter
 * through handleOperatorDentists, so that step waits until the user closes the dialog.
 */
package com.zenrovel.topden.ui.account.login;

import android.content.DialogInterface;

import com.zenrovel.topden.data.bean.Operator;

import java.util.List;

class BindingDismissListener implements DialogInterface.OnDismissListener {

    final WechatBindingActivity activity;
    final List list;
    final Operator operator;

    BindingDismissListener(WechatBindingActivity activity, List list, Operator operator) {
        this.activity = activity;
        this.list = list;
        this.operator = operator;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        activity.presenter.handleOperatorDentists(list,operator);
    }
}
