/*
 * Wraps user-center calls for login, captcha, WeChat binding and account lookup as RxJava
 * observables. Login and fetch share loginUser, which picks the UcAction from a flag and decodes
 * an Operator, while the public login methods only assemble the parameter map. The requests in
 * loginUser, bindWechat, getCaptcha and unbindWechat are sent only on subscription; queryUser and
 * authorizeWechat delegate to separate OnSubscribe classes.
 */
package com.zenrovel.topden.remote;

import android.app.Activity;
import android.text.TextUtils;

import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.uc.Role;
import com.zenrovel.topden.sal.uc.UcAction;
import com.zenrovel.topden.sal.uc.UcApi;
import com.zenrovel.topden.sal.uc.UcModelType;
import com.zenrovel.topden.sal.uc.UcResult;
import com.zenrovel.topden.sal.uc.captcha.CaptchaStyle;
import com.zenrovel.topden.sal.uc.captcha.CaptchaTypeField;
import com.zenrovel.topden.sal.uc.user.LoginType;
import com.zenrovel.topden.sal.uc.user.UserTypeField;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.umeng.socialize.UMShareAPI;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 用户数据
 */
public class UserRemoteDataSource {

    /**
     * 授权失败时通知 subscriber
     */
    static void onAuthFailed(UserRemoteDataSource source, Subscriber subscriber) {
        subscriber.onError(new RxException(-1, "授权失败"));
        subscriber.onCompleted();
    }

    /**
     * Shared by the login and fetch entry points: the map is sent unchanged and the response
     * decoded into an Operator through OperatorTypeReference.
     */
    private Observable<Operator> loginUser(final boolean isFetch, final Map<UserTypeField, Object> params) {
        return Observable.create(new Observable.OnSubscribe<Operator>() {
            @Override
            public void call(Subscriber<? super Operator> subscriber) {
                // isFetch true sends the fetch action, otherwise login, with identical parameters.
                UcAction action = isFetch ? UcAction.fetch : UcAction.login;

                RxUtils.subscriberResult(subscriber,
                        new UcApi.Builder()
                                .setParams(params)
                                .setType(new OperatorTypeReference(this))
                                .execute(UcModelType.user, action));

            }
        });
    }

    /**
     * Links a WeChat account to the username and, on success, emits the same WechatInfo object
     * that was passed in rather than server data.
     */
    public Observable<WechatInfo> bindWechat(final String username, final WechatInfo wechatInfo) {
        return Observable.create(new Observable.OnSubscribe<WechatInfo>() {
            @Override
            public void call(Subscriber<? super WechatInfo> subscriber) {
                Map<UserTypeField, Object> params = new HashMap<>();
                params.put(UserTypeField.username, username);
                // wechatInfo is dereferenced here, on subscription, not when bindWechat is called.
                params.put(UserTypeField.wechatid, wechatInfo.getOpenId());
                params.put(UserTypeField.unionid, wechatInfo.getUnionid());
                params.put(UserTypeField.wechatphoto, wechatInfo.getHeadImg());
                params.put(UserTypeField.wechatname, wechatInfo.getNickname());

                UcResult ucResult = new UcApi.Builder()
                        .setParams(params)
                        .setType(new BooleanTypeReference())
                        .execute(UcModelType.user, UcAction.bindWechat);
                // Traced by status: 400 skips this block and only the error below fires; 200 with
                // null data emits the failure message; 200 with data emits wechatInfo and
                // completes.
                if (ucResult.getStatus() != HttpURLConnection.HTTP_BAD_REQUEST) {
                    if (ucResult.getData() == null) {
                        subscriber.onError(new RxException(0, "操作失败!"));
                    } else {
                        subscriber.onNext(wechatInfo);
                        if (ucResult.getStatus() == HttpURLConnection.HTTP_OK) {
                            subscriber.onCompleted();
                        }
                    }
                }
                // Any non-200 status, 400 included, also emits the server's error through
                // RxException.
                if (ucResult.getStatus() != HttpURLConnection.HTTP_OK) {
                    subscriber.onError(new RxException(ucResult.getError()));
                }

            }
        });
    }

    /**
     * Same parameters as loginWithCaptcha but sent with the fetch action; the map is built at call
     * time, so a null role throws NullPointerException immediately.
     */
    public Observable<Operator> fetchUserByCaptcha(final Role role, final String telephone, final String captcha) {
        Map<UserTypeField, Object> params = new HashMap<>();
        params.put(UserTypeField.role, role.name());
        params.put(UserTypeField.username, telephone);
        params.put(UserTypeField.captcha, captcha);
        params.put(UserTypeField.loginType, LoginType.CAPTCHA);

        return loginUser(true, params);
    }

    /**
     * Requests a captcha for the phone number in the given style; the response is decoded as a
     * String.
     */
    public Observable<String> getCaptcha(final String telephone, final CaptchaStyle style) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                UcResult<String> ucResult = new UcApi.Builder()
                        .addParam(CaptchaTypeField.telephone, telephone)
                        .addParam(CaptchaTypeField.type, style)
                        .setType(new StringType(this))
                        .execute(UcModelType.captcha, UcAction.get);
                RxUtils.subscriberResult(subscriber, ucResult);
            }
        });
    }

    /**
     * Logs in by WeChat id alone, without username or captcha, using the login action.
     */
    public Observable<Operator> loginWithWechat(Role role, String wechatId) {
        Map<UserTypeField, Object> params = new HashMap<>();
        params.put(UserTypeField.role, role.name());
        params.put(UserTypeField.wechatid, wechatId);
        params.put(UserTypeField.loginType, LoginType.WECHAT);

        return loginUser(false, params);
    }

    /**
     * Differs from fetchUserByCaptcha only in passing false, which selects the login action.
     */
    public Observable<Operator> loginWithCaptcha(Role role, String telephone, String captcha) {
        Map<UserTypeField, Object> params = new HashMap<>();
        params.put(UserTypeField.role, role.name());
        params.put(UserTypeField.username, telephone);
        params.put(UserTypeField.captcha, captcha);
        params.put(UserTypeField.loginType, LoginType.CAPTCHA);

        return loginUser(false, params);
    }

    /**
     * Returns a raw Observable; the lookup itself happens in ChatLoginSubscribe, which receives
     * this source and the input.
     */
    public Observable queryUser(String input) {
        return Observable.create(new ChatLoginSubscribe(this, input));
    }

    /**
     * WechatOauthOnSubscribe checks that WeChat is installed and starts OAuth on the given
     * activity once subscribed.
     */
    public Observable<WechatInfo> authorizeWechat(Activity activity, UMShareAPI umShareAPI) {
        return Observable.create(new WechatOauthOnSubscribe(this, umShareAPI, activity));
    }

    /**
     * Removes the WeChat binding; openid is always sent while unionid is added only when
     * non-empty.
     */
    public Observable<Boolean> unbindWechat(final String unionid, final String openid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Map<UserTypeField, Object> params = new HashMap<>();
                // TextUtils.isEmpty is true for null and zero length, so in both cases the unionid
                // key is left out of the map.
                if (!TextUtils.isEmpty(unionid)) {
                    params.put(UserTypeField.unionid, unionid);
                }
                params.put(UserTypeField.wechatid, openid);

                UcResult ucResult = new UcApi.Builder()
                        .setParams(params)
                        .setType(new BooleanTypeReferenceTwo())
                        .execute(UcModelType.user, UcAction.unbindWechat);
                RxUtils.subscriberResult(subscriber, ucResult);
            }
        });
    }

}
