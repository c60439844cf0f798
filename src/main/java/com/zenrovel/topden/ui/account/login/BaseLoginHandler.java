package com.zenrovel.topden.ui.account.login;

/**
 * Base for presenters used by WechatBindingView. It adds nothing to LoginPresenter.
 */
public abstract class BaseLoginHandler extends LoginPresenter {

    public BaseLoginHandler(LoginView view) {
        super(view);
    }
}
