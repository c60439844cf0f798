/*
 * Confirm handler for the privacy dialog: it dismisses the dialog, then saves "true" under
 * AppConfig.Key.first in the app config.
 */
package com.zenrovel.topden.ui.account;

import android.view.View;

import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.widget.UserYinSiDialog;

class YinSiConfirmListener implements View.OnClickListener {
    final UserYinSiDialog dialog;

    YinSiConfirmListener(UserCenterMoreActivity userCenterMoreActivity, UserYinSiDialog userYinSiDialog) {
        this.dialog = userYinSiDialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, "true");
    }
}
