/*
 * Callbacks the login presenters drive: loading, errors, captcha status, the account chooser, the
 * need to register, and final login success.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.data.bean.User;

import java.util.List;

interface LoginView {
    void onLoginSuccess();

    void hideLoading();

    void showAccountChooser(List<User> users);

    void onNeedRegister(Long openId, String phoneNum);

    void onCaptchaSent();

    void showVoiceCaptchaDialog(String msg);


    void showError(String msg);

    void showLoading(String msg);

    void showRegisterError(int code, String msg);
}
