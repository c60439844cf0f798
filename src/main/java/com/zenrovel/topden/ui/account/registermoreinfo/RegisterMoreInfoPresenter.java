/*
 * Saves the registration form through the user repository and sends the outcome back to the
 * screen. A saved user and the dentist-exists error both lead to goToAccountInfo; any other error
 * shows its message as a toast. The subscription is kept in a composite that dispose clears when
 * the screen is destroyed.
 */
package com.zenrovel.topden.ui.account.registermoreinfo;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.ThorErrorMap;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class RegisterMoreInfoPresenter {
    private final RegisterMoreInfoView view;
    private final UserRepository repository;
    private final CompositeSubscription subscriptions;

    public RegisterMoreInfoPresenter(RegisterMoreInfoView view) {
        this.view = view;
        this.repository = UserRepository.getInstance();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * 保存用户资料信息
     */
    public void saveUser(final User user) {
        ((RegisterMoreInfoActivity) this.view).showLoading("正在保存资料...");
        // The view is cast to RegisterMoreInfoActivity because RegisterMoreInfoView declares no
        // methods.
        Observable<User> observable = this.repository.saveUser(user);
        this.subscriptions.add(RxUtils.setObsMainThread(observable).subscribe(new RxObserver<User>() {
            @Override
            public void onError(RxException e) {
                // An existing dentist is handled like a successful save and continues to account
                // info.
                if (e.getErrorCode() == ThorErrorMap.ERROR_DENTIST_EXIST) {
                    ((RegisterMoreInfoActivity) view).goToAccountInfo();
                    return;
                }
                ((RegisterMoreInfoActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onCompleted() {
                ((RegisterMoreInfoActivity) view).hideLoading();
            }

            @Override
            public void onNext(User user) {
                ((RegisterMoreInfoActivity) view).goToAccountInfo();
            }
        }));
    }


    /**
     * Unsubscribes a pending save so that its callbacks do not reach a destroyed screen.
     */
    public void dispose() {
        this.subscriptions.clear();
    }
}
