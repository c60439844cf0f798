/*
 * Runs the server calls that follow a certificate upload: fetchUserByKey sends the uploaded image
 * URL and then lets the activity finish. loginAccount then loads the user, stores and selects the
 * account, checks IM registration if needed, and opens the main screen. Every subscription goes
 * into one CompositeSubscription that unsubscribe clears when the activity is destroyed. All
 * callbacks cast view to UploadCertActivity, so the view must be that activity.
 */
package com.zenrovel.topden.ui.account.uploadcert;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.zenrovel.topden.constant.AppConstants;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class UploadCertPresenter
{
    /**
     * Package-private so the upload handlers can reach the activity through the presenter.
     */
    final UploadCertView view;
    private final UserRepository userRepository;
    private final AuthRepository authRepository;
    private final CompositeSubscription subscriptions;

    public UploadCertPresenter(UploadCertView view)
    {
        this.view = view;
        userRepository = UserRepository.getInstance();
        authRepository = new AuthRepository();
        subscriptions = new CompositeSubscription();
    }

    // Unsubscribe Observables
    public void unsubscribe()
    {
        // clear unsubscribes everything added so far but leaves the composite usable for later
        // requests.
        subscriptions.clear();
    }

    /**
     * Loads the user on the main-thread scheduler, then chains either the IM registration check or
     * a single placeholder item, so onNext, and thus enterMain, runs only after the whole chain
     * has emitted.
     */
    public void loginAccount(Long userId)
    {
        ((UploadCertActivity) view).showLoading("正在加载帐号信息");
        Subscription subscription = RxUtils.setObsMainThread(userRepository.getUser(userId))
                .flatMap(new Func1<User, Observable<?>>()
                {
                    @Override
                    public Observable<?> call(User user)
                    {
                        // A missing user becomes error code -400, which onError maps to the
                        // registration-failed message.
                        if (user == null)
                        {
                            return Observable.error(new RxException(-400, "注册失败"));
                        }

                        // The account is stored and selected before the IM check, so a later
                        // failure there still leaves the new account selected.
                        AccountHelper.getInstance().updateAccount(user);
                        AccountHelper.getInstance().selectAccount(user);

                        if (AccountHelper.getInstance().needIM())
                        {
                            ((UploadCertActivity) view).showLoading("登录聊天模块...");
                            return RxUtils.setObsMainThread(authRepository.checkRegistered(String.valueOf(user.getUid()),
                                    "IM_PASSWORD_PLACEHOLDER"));
                        }
                        else
                        {
                            // Emits one dummy item so the no-IM path also reaches onNext and
                            // enters the main screen.
                            return Observable.just(1);
                        }
                    }
                })
                .subscribe(new RxObserver<Object>() {
                    @Override
                    public void onNext(Object obj)
                    {
                        ((UploadCertActivity) view).enterMain();
                    }

                    @Override
                    public void onError(RxException e)
                    {
                        // -400 means the user could not be loaded, and -401 is shown together with
                        // the service phone number; any other code shows the exception's own
                        // message.
                        if (e.getErrorCode() == -400)
                        {
                            ((UploadCertActivity) view).showError("注册失败");
                        }
                        else if (e.getErrorCode() == -401)
                        {
                            ((UploadCertActivity) view).showError("即时通讯尚未注册,请联系客服" + AppConstants.servicePhone);
                        }
                        else
                        {
                            ((UploadCertActivity) view).showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted()
                    {
                        ((UploadCertActivity) view).hideLoading();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sends the user id and the uploaded image URL. The returned User is not used, and each
     * emitted item calls finishUpload.
     */
    public void fetchUserByKey(Long userId, String remoteKey)
    {
        Subscription subscription = RxUtils.setObsMainThread(userRepository.getUserByKey(userId, remoteKey))
                .subscribe(new RxObserver<User>() {
                    @Override
                    public void onNext(User user)
                    {
                        ((UploadCertActivity) view).finishUpload();
                    }

                    @Override
                    public void onError(RxException e)
                    {
                        ((UploadCertActivity) view).showError(e.getMessage());
                    }

                    @Override
                    public void onCompleted()
                    {
                        ((UploadCertActivity) view).hideLoading();
                    }
                });
        subscriptions.add(subscription);
    }
}
