/*
 * Presenter for the WeChat binding screen: when an operator is picked, it binds the held WeChat
 * info to that operator's username before going on. A loading dialog appears at the start and is
 * hidden on completion. On success, the returned WeChat info is stored in AccountHelper and a
 * toast is shown; dismissing it passes the list and operator on through BindingDismissListener. On
 * failure, the activity's onBindFailed receives the error code. Each callback casts the view to
 * WechatBindingActivity, so the view must be one.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.zenrovel.topden.widget.ToastDialog;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WechatBindingHandler extends BaseLoginHandler {

    private final WechatInfo wechatInfo;

    private WechatBindingView bindingView;
    private CompositeSubscription bindSubscriptions;

    public WechatBindingHandler(WechatInfo wechatInfo, WechatBindingView view) {
        super(view);
        this.wechatInfo = wechatInfo;
        this.bindingView = view;

        this.bindSubscriptions = new CompositeSubscription();
    }

    /**
     * Returns true at once, before the bind request completes; the outcome is handled only in the
     * callbacks below.
     */
    @Override
    boolean isSelectionHandled(final List<OperatorDentist> list, final Operator operator) {
        ((WechatBindingActivity) this.bindingView).showLoading("玩命绑定中...");
        String username = operator.getUsername();

        AuthRepository authRepository = new AuthRepository();

        Subscription subscription = RxUtils.setObsMainThread(authRepository.bindWechat(username, wechatInfo)).subscribe(new RxObserver() {

            @Override
            public void onCompleted() {
                ((WechatBindingActivity) WechatBindingHandler.this.bindingView).hideLoading();

            }

            @Override
            public void onError(RxException e) {
                ((WechatBindingActivity) WechatBindingHandler.this.bindingView).onBindFailed(e.getErrorCode(), list, operator);

            }

            @Override
            public void onNext(Object response) {
                WechatBindingActivity activity = (WechatBindingActivity) WechatBindingHandler.this.bindingView;
                AccountHelper.getInstance().setWechat((WechatInfo) response);
                ToastDialog.Builder.newInstance(activity).setMessage("绑定成功！")
                        .setOnDismissListener(new BindingDismissListener(activity, list, operator)).show();
            }
        });
        // Kept so that clearSubscriptions can cancel a bind still in flight, together with the
        // superclass's subscriptions.
        this.bindSubscriptions.add(subscription);
        return true;
    }

    @Override
    public void clearSubscriptions() {
        super.clearSubscriptions();
        this.bindSubscriptions.clear();
    }
}
