/*
 * Final subscriber of the dentist-role WeChat login. A found operator is recorded in AccountHelper
 * and turned into a minimal User that carries only the operator id and username, which is then
 * passed to loginWithUser.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.uc.UcErrorMap;
import com.zenrovel.topden.utils.rx.RxObserver;

class WechatOperatorLoginObserver extends RxObserver {

    final WechatLoginPresenter presenter;
    final WechatInfo wechatInfo;

    WechatOperatorLoginObserver(WechatLoginPresenter presenter, WechatInfo wechatInfo) {

        this.presenter = presenter;
        this.wechatInfo = wechatInfo;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(RxException e) {
        // A user-not-found error means the dentist-role login found no account, so the view
        // receives the WeChat info instead of an error message.
        if (e.getErrorCode() == UcErrorMap.LOGIN_USER_NOT_FOUND) {
            this.presenter.wechatView.onWechatInfo(wechatInfo);
        } else {
            this.presenter.wechatView.showError("登录失败");
        }
    }

    @Override
    public void onNext(Object response) {
        Operator operator = (Operator) response ;
        AccountHelper.getInstance().optLogin(operator);
        User user = new User();
        user.setUid(operator.getOptId());
        user.setUsername(operator.getUsername());

        this.presenter.loginWithUser(user);
    }
}
