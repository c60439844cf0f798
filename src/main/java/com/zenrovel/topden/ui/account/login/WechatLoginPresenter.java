/*
 * Presenter for WeChat login. authorizeWechat shows a loading message and starts WeChat
 * authorization with a WechatAuthListener, and the static helpers log in with the WeChat open id.
 * loginWithRole logs in under a given role, binds WeChat when the operator lacks a union id,
 * records the operator and fetches its dentist list for LoginDentistListObserver. loginDentist
 * logs in under the dentist role and hands the operator to WechatOperatorLoginObserver. Both
 * chains are held in wechatSubscriptions, so clearSubscriptions cancels them along with the
 * superclass's.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.repository.OperatorDentistRepository;
import com.zenrovel.topden.sal.uc.Role;
import com.zenrovel.topden.ui.BaseActivity;
import com.pt.ptumengbase.Utils.PTShareUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WechatLoginPresenter extends BaseLoginPresenter {

    WechatLoginView wechatView;

    private final CompositeSubscription wechatSubscriptions;

    public WechatLoginPresenter(WechatLoginView view) {
        super(view);

        this.wechatView = view;
        this.wechatSubscriptions = new CompositeSubscription();

    }

    static void loginWithRole(WechatLoginPresenter presenter, Role role, WechatInfo wechatInfo) {

        AuthRepository authRepository = new AuthRepository();
        OperatorDentistRepository repository = new OperatorDentistRepository();
        presenter.wechatView.showLoading("登录中...");

        // The request, the side bind and the flat-map run on the io scheduler; only the final
        // observer moves to the main thread, so it may touch the view.
        presenter.wechatSubscriptions.add(authRepository.loginByCode(role, wechatInfo.getOpenId())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnNext(new WechatUnionBindAction(presenter, authRepository, wechatInfo))
                .flatMap(new OptLoginMapper(presenter, repository))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginDentistListObserver(presenter, wechatInfo)));
    }

    static void loginDentist(WechatLoginPresenter presenter, WechatInfo wechatInfo) {
        AuthRepository authRepository = new AuthRepository();
        // subscribeOn affects the whole chain wherever it is placed, so the login request also
        // runs on io; results reach the observer on the main thread.
        presenter.wechatSubscriptions.add(authRepository.loginByCode(Role.dentist, wechatInfo.getOpenId())
                .observeOn(Schedulers.io())
                .doOnNext(new OperatorUnionBindAction(presenter, authRepository, wechatInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WechatOperatorLoginObserver(presenter, wechatInfo)));
    }

    @Override
    public void clearSubscriptions() {
        super.clearSubscriptions();
        this.wechatSubscriptions.clear();
    }

    public void authorizeWechat(BaseActivity activity) {
        new AuthRepository();
        this.wechatView.showLoading("开始微信授权...");
        PTShareUtils.wxLogin(activity, new WechatAuthListener(this));
    }
}
