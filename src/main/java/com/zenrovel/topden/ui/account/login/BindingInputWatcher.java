package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextWatcher;
import com.zenrovel.topden.utils.StringUtil;

/**
 * On each change the bind-side button is set to "unClick" when StringUtil.isPhoneNumber accepts the text, and to
 * "disable" otherwise.
 */
class BindingInputWatcher implements TextWatcher {
    final WechatBindingActivity activity;

    BindingInputWatcher(WechatBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (StringUtil.isPhoneNumber(s.toString())) {
            WechatBindingActivity.setButtonState(activity , "unClick");
        } else {
            WechatBindingActivity.setButtonState(activity , "disable");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
