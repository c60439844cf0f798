/*
 * Restyles the login screen's code field and WeChat view when focus changes. Gaining focus applies
 * the activity's clear-icon drawable and pressed link color; losing focus applies its
 * password-icon drawable and normal link color.
 */
package com.zenrovel.topden.ui.account.login;

import android.view.View;

import com.zenrovel.topden.utils.ViewUtils;

class CodeFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    CodeFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.setViewBackgroundDrawable(activity.codeEditText, activity.clearIconDrawable);
            activity.wechatView.setBackgroundColor(activity.pressedLinkColor);
        } else {
            ViewUtils.setViewBackgroundDrawable(activity.codeEditText, activity.passwordIconDrawable);
            activity.wechatView.setBackgroundColor(activity.normalLinkColor);
        }
    }
}
