package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextWatcher;

class LoginInputWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The whole text is checked again on every change. The state names match the ones
     * setButtonState switches on.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (androidx.core.app.c_2.F0(s.toString())) {
            activity.updateSendButtonState("unClick");
        } else {
            activity.updateSendButtonState("disable");
        }
    }
}
