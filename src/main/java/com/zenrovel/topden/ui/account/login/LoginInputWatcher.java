/*
 * Enables or disables the login screen's send-code button as the phone field is typed, judged only
 * by whether the current text is a phone number.
 */
package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextWatcher;
import com.zenrovel.topden.utils.StringUtil;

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
     * Runs after every edit, so pasting or deleting re-checks the whole text; "unClick" marks a
     * valid number and "disable" marks anything else, empty text included.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtil.isPhoneNumber(s.toString())) {
            activity.updateSendButtonState("unClick");
        } else {
            activity.updateSendButtonState("disable");
        }
    }
}
