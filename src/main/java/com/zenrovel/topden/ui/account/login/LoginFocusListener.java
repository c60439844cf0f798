/*
 * Mirrors the code-field listener for the phone field. Gaining focus gives it the activity's
 * code-icon drawable and gives the WeChat view the pressed link color; losing focus restores the
 * phone-icon drawable and the normal link color.
 */
package com.zenrovel.topden.ui.account.login;

import android.view.View;

import com.zenrovel.topden.utils.ViewUtils;

class LoginFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.setViewBackgroundDrawable(activity.phoneEditText, activity.codeIconDrawable);
            activity.wechatView.setBackgroundColor(activity.pressedLinkColor);
        } else {
            ViewUtils.setViewBackgroundDrawable(activity.phoneEditText, activity.phoneIconDrawable);
            activity.wechatView.setBackgroundColor(activity.normalLinkColor);
        }
    }
}
