/*
 * Drives phone-plus-code login for operators and dentists through RxJava chains whose
 * subscriptions all go into one CompositeSubscription. loginOperator registers an operator and
 * lists its linked dentists; on failure or an empty list it falls back to a dentist login, whose
 * observer calls back here. handleOperatorDentists loads the dentist accounts and either logs in
 * at once or asks the view to choose. loginWithUser fetches the user, may check the IM account,
 * and lets loadUserState zip three counts into guide settings before reporting success.
 * clearSubscriptions must run when the view goes away.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.repository.FriendRepository;
import com.zenrovel.topden.repository.OperatorDentistRepository;
import com.zenrovel.topden.repository.ScheduleRepository;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.uc.Role;
import com.zenrovel.topden.sal.uc.UcErrorMap;
import com.zenrovel.topden.sal.uc.captcha.CaptchaStyle;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

abstract class LoginPresenter {
    /**
     * Package-visible so OperatorLoginObserver can report to the same view.
     */
    LoginView view;
    private final AuthRepository api;
    /**
     * Holds every running request so that clearSubscriptions can cancel them together.
     */
    private final CompositeSubscription subscriptions;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.api = new AuthRepository();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Retries the same credentials with the dentist role, and OperatorLoginObserver handles the
     * result. The subscription joins the given presenter's set, so clearSubscriptions cancels it
     * too.
     */
    static void loginAsDentist(LoginPresenter presenter, String username, String password) {
        AuthRepository api = new AuthRepository();
        Subscription sub = RxUtils.setObsMainThread(api.login(Role.dentist, username, password))
                .subscribe(new OperatorLoginObserver(presenter));

        presenter.subscriptions.add(sub);
    }

    /**
     * Override point: returning true tells loginOperator and OperatorLoginObserver that the
     * subclass has dealt with the operator, so handleOperatorDentists is skipped. The default
     * false always continues.
     */
    boolean isSelectionHandled(List<OperatorDentist> list,  Operator opt){
        return false;
    }

    /**
     * Loading is hidden in onCompleted, and onCaptchaSent runs only when a result is emitted.
     */
    public void requestCaptcha(String number, CaptchaStyle style) {

        view.showLoading("正在获取验证码...");

        Subscription sub = RxUtils.setObsMainThread(api.fetchCaptcha(number, style))
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        // Only the resend-too-soon error gets a plain message. The daily limit and
                        // every other failure open the voice-captcha dialog, so the user can still
                        // get a code.
                        if (e.getErrorCode() == UcErrorMap.CAPTCHA_HAS_SEND) { // 60s发送1次
                            view.showError("短信已发送，请1分钟以后操作");

                        } else if(e.getErrorCode() == UcErrorMap.CAPTCHA_OVER_LIMIT){// 一天发送次数
                            view.showVoiceCaptchaDialog("短信验证码一天不允许超过3次\n请使用语音验证码");

                        }else {
                            view.showVoiceCaptchaDialog(new StringBuilder("短信验证码获取失败,").append(e.getMessage()).toString());
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        view.onCaptchaSent();
                    }
                });

        subscriptions.add(sub);
    }

    /**
     * The lambda's user parameter shadows this one. The outer user's uid and username are what
     * onNeedRegister receives when no stored user is found.
     */
    void loginWithUser(final User user) {
        final UserRepository userRepo = UserRepository.getInstance();
        final AuthRepository authApi = new AuthRepository();

        Subscription sub = RxUtils.setObsMainThread(userRepo.getUser(user.getUid()))
                .flatMap(new Func1<User, Observable<?>>() {

                    @Override
                    public Observable<?> call(User user) {
                        // A missing user becomes code -400, which onError turns into the register
                        // screen.
                        if (user == null) {
                            return Observable.error(new RxException(-400, "没有该用户"));
                        }

                        AccountHelper accountHelper = AccountHelper
                                .getInstance();
                        // The fetched user is loaded as an account only when at most one account
                        // is held. A list already loaded by handleOperatorDentists for the chooser
                        // is kept, and the user is just selected from it.
                        int listNum = accountHelper.getAccounts().size();
                        if (listNum <= 1) {
                            accountHelper.loadAccounts(user);
                        }

                        accountHelper.selectAccount(user);
                        // When IM is needed, the chain runs checkRegistered, then ImLoginFunc,
                        // then loadUserState; otherwise loadUserState runs directly.
                        if (accountHelper.needIM()) {
                            view.showLoading("登录聊天模块...");
                            return RxUtils.setObsMainThread(authApi.checkRegistered(String.valueOf(user.getUid()), "<IM_PASSWORD>"))
                                    .flatMap(new ImLoginFunc(LoginPresenter.this, user));
                        } else {
                            return RxUtils.setObsMainThread(loadUserState(LoginPresenter.this, user));
                        }
                    }
                }).subscribe(new RxObserver<Object>() {

            @Override
            public void onCompleted() {
            }

            // -400 opens registration, and -401 shows a dialog with the service phone appended.
            // Any other code hides loading and shows the message.
            @Override
            public void onError(RxException e) {
                if (e.getErrorCode() == -400) {
                    view.onNeedRegister(user.getUid(), user.getUsername());
                } else if (e.getErrorCode() == -401) {
                    view.showRegisterError(e.getErrorCode(), new StringBuilder("即时通讯尚未注册,请联系客服").append(AppConstants.servicePhone)
                            .toString());
                } else {
                    view.hideLoading();
                    view.showError(e.getMessage());
                }
            }

            @Override
            public void onNext(Object obj) {
                // Called once the zip emits, which requires the book, schedule and friend counts
                // to have all arrived.
                view.onLoginSuccess();

            }
        });

        subscriptions.add(sub);
    }

    /**
     * The username is the phone number and the password is the captcha code, as
     * WechatBindingActivity passes them. A successful registration logs the operator into
     * AccountHelper and lists its dentists by operator id.
     */
    public void loginOperator(final String username, final String password) {
        final AuthRepository authApi = new AuthRepository();
        final OperatorDentistRepository operatorRepo = new OperatorDentistRepository();

        view.showLoading("登录中...");

        Subscription sub = RxUtils.setObsMainThread(authApi.register(Role.operator,
                username, password))
                .flatMap(new Func1<Operator, Observable<?>>() {

                    @Override
                    public Observable<?> call(Operator opt) {

                        view.showLoading("获取代理列表...");

                        // 绑定以后，自动登录
                        AccountHelper.getInstance().optLogin(opt);
                        return RxUtils.setObsMainThread(operatorRepo.listOperators(opt.getOptId()));
                    }
                })
                .subscribe(new RxObserver() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        // A wrong captcha stops here. Any other failure, whether from registering
                        // or from listing dentists, retries the same credentials as a dentist
                        // login.
                        if (e.getErrorCode() == UcErrorMap.CAPTCHA_CHECK_FAILED) {
                            view.hideLoading();
                            view.showError("验证码错误");
                            return;
                        }
                        e.getException();
                        loginAsDentist(LoginPresenter.this, username, password);
                    }

                    @Override
                    public void onNext(Object object) {

                        // The raw observer receives the listOperators result as Object, hence the
                        // cast.
                        List<OperatorDentist> dentistList = (List<OperatorDentist>) object;
                        // For example, two dentists go to handleOperatorDentists together with the
                        // Operator that optLogin stored in AccountHelper. A null or empty list
                        // falls back to the dentist login.
                        if (dentistList != null && dentistList.size() >= 1) {
                            Operator opt = AccountHelper.getInstance().getOperator();
                            if (!isSelectionHandled(dentistList,opt)) {
                                handleOperatorDentists(dentistList, opt);
                            }
                        } else {
                            loginAsDentist(LoginPresenter.this, username, password);
                        }
                    }
                });

        subscriptions.add(sub);
    }

    /**
     * With a list, every dentist is loaded as an account, then the user logs in directly if there
     * is exactly one, otherwise the chooser is shown, even for an empty list. With null, a User
     * built from the operator's id and username is logged in instead.
     */
    public void handleOperatorDentists(List<OperatorDentist> dentistList, Operator opt) {
        view.showLoading("获取资料...");

        if (dentistList != null) {
            LinkedList<User> userList = new LinkedList<User>();
            for (OperatorDentist item : dentistList) {
                userList.add(item.dentist);
            }
            User[] templates = new User[userList.size()];
            userList.toArray(templates);
            AccountHelper.getInstance().loadAccounts(templates);
            if (userList.size() == 1) {
                loginWithUser(userList.get(0));
            } else {
                view.showAccountChooser(userList);
            }
        } else {
            User operator = new User();
            operator.setUid(opt.getOptId());
            operator.setUsername(opt.getUsername());
            loginWithUser(operator);
        }

    }

    /**
     * Counts books, schedules and friends for the user's uid. zip emits only after all three have
     * emitted, and GuideConfigFunc saves the guide flags and returns the same user.
     */
    static Observable loadUserState(LoginPresenter presenter, final User user) {
        final Long dentistId = user.getUid();

        final BookRepository bookRepo = new BookRepository();
        final ScheduleRepository scheduleRepo = new ScheduleRepository();
        final FriendRepository friendRepo = new FriendRepository();

        return Observable.zip(bookRepo.countBooksByDentist(dentistId), scheduleRepo.countSchedules(dentistId),
                friendRepo.getFriendCount(dentistId), new GuideConfigFunc(presenter, user));
    }

    /**
     * clear() unsubscribes every held request but leaves the composite usable for later calls.
     */
    public void clearSubscriptions() {
        subscriptions.clear();
    }
}
