package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.app.c_2;

/**
 * On each change the send-code button is set to "unClick" when c_2.F0 accepts the text, and to
 * "disable" otherwise.
 */
class RegisterInputWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (c_2.F0(s.toString())) {
            RegisterActivity.updateSendButtonState(activity, "unClick");
        } else {
            RegisterActivity.updateSendButtonState(activity, "disable");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
