/*
 * Handles the result of saving a WeChat binding: the WeChat info is stored in AccountHelper before
 * the bind success dialog opens, errors become a toast, and completion hides the loading that the
 * presenter started.
 */
package com.zenrovel.topden.ui.account.wechat;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

class WechatBindObserver extends RxObserver<WechatInfo> {

    final WechatPresenter presenter;

    WechatBindObserver(WechatPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        ((WechatActivity) presenter.view).hideLoading();
    }

    @Override
    public void onError(RxException e) {
        ((WechatActivity) presenter.view).showToast(e.getMessage());
    }

    @Override
    public void onNext(WechatInfo wechatInfo) {
        AccountHelper.getInstance().setWechat(wechatInfo);
        ((WechatActivity) presenter.view).showBindSuccessDialog();
    }
}
