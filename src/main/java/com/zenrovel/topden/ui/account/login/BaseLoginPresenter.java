/*
 * Abstract presenter base that only passes its view up to LoginPresenter.
 */
package com.zenrovel.topden.ui.account.login;

public abstract class BaseLoginPresenter extends LoginPresenter {

    public BaseLoginPresenter(LoginView view) {
        super(view);
    }

}
