/*
 * Runs the requests behind the account screen. loadDelegates turns the operator's delegate records
 * into users for onAccountsLoaded. loadAccount fetches one user, makes it the current account and,
 * when IM is needed, checks IM registration before opening the main screen. Each subscription goes
 * into one CompositeSubscription that unsubscribeAll clears, and the callbacks cast the view to
 * AccountSelectActivity or BaseActivity, so the view passed in must be an AccountSelectActivity.
 */
package com.zenrovel.topden.ui.account.accountSelect;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.repository.OperatorDentistRepository;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class AccountSelectPresenter {
    private AccountSelectView view;
    /**
     * Holds every request started here so they can be cancelled together.
     */
    private CompositeSubscription subscriptions;
    private final AuthRepository imRepository;
    private UserRepository userRepository;

    public AccountSelectPresenter(AccountSelectView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        imRepository = new AuthRepository();
        userRepository=UserRepository.getInstance();
    }

    public void loadAccount(Long userId){
        ((AccountSelectActivity)view).showLoading("正在加载帐号信息");
        Subscription sub = RxUtils.setObsMainThread(userRepository.getUser(userId)).flatMap(new Func1<User, Observable<?>>() {
            @Override
            public Observable<?> call(User user) {
                // A null user becomes error -400, which onError turns into a "no such user" toast.
                if (user == null) {
                    return Observable.error(new RxException(-400, "没有该用户"));
                }else{
                    // Stores and selects the fresh user before any IM step, so the account stays
                    // switched even if the IM check fails afterwards.
                    AccountHelper.getInstance().updateAccount(user);
                    AccountHelper.getInstance().selectAccount(user);
                    // When IM is needed, the chain continues with the registration check, so
                    // onNext only runs after that check emits.
                    if (AccountHelper.getInstance().needIM()){
                        ((AccountSelectActivity)view).showLoading("登录聊天模块...");
                        return RxUtils.setObsMainThread(imRepository.checkRegistered(String.valueOf(user.getUid()), "12345678"));
                    }
                }
                // Without IM, a single placeholder value triggers onNext at once.
                return Observable.just(1);
            }
        }).subscribe(new RxObserver<Object>() {
            @Override
            public void onCompleted() {
                ((AccountSelectActivity)view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                // -400 comes from the null-user case above, and -401 gets a message with
                // AppConstants.servicePhone. Any other code shows the exception's message.
                if (e.getErrorCode() == -400){
                    ((AccountSelectActivity)view).showToast("没有该用户");
                }else if (e.getErrorCode()==-401){
                    ((BaseActivity)view).showToast("即时通讯尚未注册,"+"请联系客服"+ AppConstants.servicePhone);
                }else{
                    ((BaseActivity)view).showToast(e.getMessage());
                }
            }

            @Override
            public void onNext(Object o) {
                BaseActivity activity=((AccountSelectActivity)view);
                // Clears the activity stack before starting MainActivity, so screens of the
                // previous account do not remain.
                MainApplication.getInstance().clearActivity();
                MainActivity.startActivity(activity);
            }
        });
        subscriptions.add(sub);
    }

    public void loadDelegates(Long operatorId) {
        ((AccountSelectActivity)view).showLoading("加载代理列表");
        Subscription sub = RxUtils.setObsMainThread(new OperatorDentistRepository().listOperators(operatorId)
                .map(new Func1<List<OperatorDentist>, List<User>>() {
                    @Override
                    public List<User> call(List<OperatorDentist> operatorDentists) {
                        List<User> users = new LinkedList<>();
                        // When CollectionHelper.isEmpty reports no records, the result is an empty
                        // user list. Otherwise each record's dentist is added in order, so three
                        // records give three users. An empty result makes onAccountsLoaded offer
                        // only logout.
                        if (!CollectionHelper.isEmpty(operatorDentists)) {
                            for (OperatorDentist od : operatorDentists) {
                                users.add(od.dentist);
                            }
                        }
                        return users;
                    }
                })).subscribe(new RxObserver<List<User>>() {
            @Override
            public void onCompleted() {
                ((AccountSelectActivity)view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((BaseActivity)view).showToast(String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(List<User> users) {
                  ((AccountSelectActivity)view).onAccountsLoaded(users);
            }
        });
        subscriptions.add(sub);
    }

    public void unsubscribeAll() {
        // clear() unsubscribes all held requests but leaves the composite usable for later ones.
        subscriptions.clear();
    }
}
