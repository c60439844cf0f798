/*
 * Side step in the role-based login chain. It binds the WeChat info to the operator's username
 * when the operator has no union id yet. The bind is subscribed on its own and is not waited for,
 * so the login goes on to the flat-map whatever its outcome.
 */
package com.zenrovel.topden.ui.account.login;

import android.text.TextUtils;

import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.utils.rx.RxNoResultObserver;

import rx.functions.Action1;

class WechatUnionBindAction implements Action1 {

    final AuthRepository repository;
    final WechatInfo wechatInfo;

    WechatUnionBindAction(WechatLoginPresenter presenter, AuthRepository repository, WechatInfo wechatInfo) {
        this.repository = repository;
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
