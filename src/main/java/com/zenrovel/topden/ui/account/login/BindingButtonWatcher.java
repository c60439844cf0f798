/*
 * Keeps the binding screen's bind button in step with its input: the button is enabled, with the
 * activity's unfocused background, only while both the watched field and the phone field hold
 * text.
 */
package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zenrovel.topden.utils.ViewUtils;

class BindingButtonWatcher implements TextWatcher {

    final WechatBindingActivity activity;

    BindingButtonWatcher(WechatBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The phone field is read again on each change, so clearing either field disables the
        // button; for example, "1234" typed with an empty phone field leaves it off.
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(activity.phoneEdit.getText().toString())) {
            ViewUtils.setViewBackgroundDrawable(activity.bindButton, activity.unfocusedBackground);
            activity.bindButton.setEnabled(true);
        } else {
            ViewUtils.setViewBackgroundDrawable(activity.bindButton, activity.focusedBackground);
            activity.bindButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
