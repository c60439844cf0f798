package com.zenrovel.topden.ui.main;

import android.view.View;

import com.zenrovel.topden.ui.account.wallet.WalletActivity;
import com.zenrovel.topden.widget.NewUserRedPacketDialog;

/**
 * The red packet dialog's detail button: closes the dialog and opens the wallet.
 */
class WalletClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final NewUserRedPacketDialog dialog;

    WalletClickListener(MainActivity activity, NewUserRedPacketDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        WalletActivity.startActivity(activity);
    }
}
