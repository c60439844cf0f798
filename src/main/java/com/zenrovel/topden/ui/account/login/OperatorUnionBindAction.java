/*
 * Side step in the dentist-role login chain. When the logged-in operator has no union id yet, it
 * binds the WeChat info to that operator's username. The bind runs on its own subscription, and
 * the login neither waits for it nor reads its result.
 */
package com.zenrovel.topden.ui.account.login;

import android.text.TextUtils;

import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.utils.rx.RxNoResultObserver;

import rx.functions.Action1;

class OperatorUnionBindAction implements Action1 {
    final AuthRepository repository;
    final WechatInfo wechatInfo;

    OperatorUnionBindAction(WechatLoginPresenter presenter, AuthRepository authRepository, WechatInfo wechatInfo) {

        this.repository = authRepository;
        this.wechatInfo = wechatInfo;
    }

    @Override
    public void call(Object arg) {

        Operator operator = (Operator) arg;
        if (TextUtils.isEmpty(operator.getUnionid())) {
            repository.bindWechat(operator.getUsername(), wechatInfo).subscribe(new RxNoResultObserver());
        }
    }
}
