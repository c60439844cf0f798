/*
 * Runs the WeChat bind and unbind requests for the WeChat screen and turns their results into
 * loading, toast and dialog calls on it. Binding takes two steps: an authorization through
 * AuthRepository yields WeChat info, which is then saved against the operator's username and
 * handled by WechatBindObserver. Unbinding sends the stored ids to resetPassword and clears the
 * local binding on success. The view is cast to WechatActivity for every call, so it must be that
 * activity.
 */
package com.zenrovel.topden.ui.account.wechat;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.uc.UcErrorMap;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.umeng.socialize.UMShareAPI;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WechatPresenter implements WechatPresenterContract {
    private final AuthRepository repository;

    WechatView view;
    /**
     * Collects the subscription of each request started here.
     */
    private final CompositeSubscription subscriptions;


    public WechatPresenter(WechatView view) {
        this.view = view;
        repository = new AuthRepository();
        subscriptions = new CompositeSubscription();
    }

    public void startWechatAuth(final BaseActivity activity, UMShareAPI shareApi) {
        ((WechatActivity) view).showLoading();

        // onCompleted does nothing, so the loading indicator stays up through the save step and
        // WechatBindObserver hides it; an authorization error hides it here instead.
        Subscription subscription = RxUtils.setObsAllMainThread(repository.loginWithWechat(activity, shareApi))
                .subscribe(new RxObserver<WechatInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(RxException e) {
                        ((WechatActivity) view).showToast(e.getMessage());
                        ((WechatActivity) view).hideLoading();
                    }

                    @Override
                    public void onNext(WechatInfo wechatInfo) {
                        saveWechatInfo(wechatInfo);
                    }
                });
        subscriptions.add(subscription);
    }

    public void unbindWechat() {

        Operator account = AccountHelper.getInstance().getOperator();
        // The operator's wechat id goes to resetPassword as the second argument and its union id
        // as the first.
        String wechatPwd = account.getWechatid();
        String wechatAccount = account.getUnionid();
        ((WechatActivity) view).showLoading();
        Subscription subscription = RxUtils.setObsMainThread(repository.resetPassword(wechatAccount, wechatPwd))
                .subscribe(new RxObserver<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ((WechatActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        // A user-not-found error is handled like a true result: the local binding
                        // is cleared and the unbind success dialog is shown.
                        if (e.getErrorCode() == UcErrorMap.LOGIN_USER_NOT_FOUND) {
                            AccountHelper.getInstance().unBindWechat();
                            ((WechatActivity) view).showUnbindSuccessDialog();
                            return;
                        }
                        ((WechatActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean resultBoolean) {
                        // A false result keeps the local binding and only shows a failure toast.
                        if (resultBoolean) {
                            AccountHelper.getInstance().unBindWechat();
                            ((WechatActivity) view).showUnbindSuccessDialog();
                        } else {
                            ((WechatActivity) view).showToast("解绑失败!");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void saveWechatInfo(WechatInfo wechatInfo) {
        // The binding is saved under the operator's username, not the WeChat id.
        String accountId = AccountHelper.getInstance().getOperator().getUsername();
        Subscription subscription = RxUtils.setObsMainThread(repository.bindWechat(accountId, wechatInfo))
                .subscribe(new WechatBindObserver(this));

        subscriptions.add(subscription);
    }
}
