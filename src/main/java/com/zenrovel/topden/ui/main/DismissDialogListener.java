package com.zenrovel.topden.ui.main;

import android.view.View;

import com.zenrovel.topden.widget.NewUserRedPacketDialog;

/**
 * Closes the new-user red packet dialog.
 */
class DismissDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final NewUserRedPacketDialog dialog;

    DismissDialogListener(MainActivity activity, NewUserRedPacketDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
