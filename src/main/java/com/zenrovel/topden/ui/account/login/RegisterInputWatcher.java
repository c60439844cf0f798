package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextWatcher;
import com.zenrovel.topden.utils.StringUtil;

/**
 * On each change the send-code button is set to "unClick" when StringUtil.isPhoneNumber accepts the text, and to
 * "disable" otherwise.
 */
class RegisterInputWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtil.isPhoneNumber(s.toString())) {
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
