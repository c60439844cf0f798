/*
 * Finishes the given activity when clicked. The reservation dialog's button uses it, so pressing
 * that button also leaves the screen.
 */
package com.zenrovel.topden.ui.account.applyCard;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ApplyCardActivity activity;

    CloseClickListener(ApplyCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
