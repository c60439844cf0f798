package com.zenrovel.topden.repository;

import android.app.Activity;

import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.remote.UserRemoteDataSource;
import com.zenrovel.topden.sal.uc.Role;
import com.zenrovel.topden.sal.uc.captcha.CaptchaStyle;
import com.umeng.socialize.UMShareAPI;

import rx.Observable;

/**
 * 鉴权仓库.
 *
 */

public class AuthRepository {

    /**
     * Each AuthRepository makes its own data source; nothing is shared between instances.
     */
    private final UserRemoteDataSource source;

    public AuthRepository() {
        this.source = new UserRemoteDataSource();
    }

    /**
     * 微信登陆.
     *
     * @param activity 活动.
     */
    public Observable<WechatInfo> loginWithWechat(Activity activity, UMShareAPI shareAPI) {
        // The activity and share API are passed straight through; nothing is stored here.
        return source.authorizeWechat(activity, shareAPI);
    }

    /**
     * 微信绑定（登陆）.
     *
     * @param phone     手机号.
     * @param wechatInfo 微信信息.
     */

    public Observable<WechatInfo> bindWechat(String phone, WechatInfo wechatInfo) {
        return source.bindWechat(phone, wechatInfo);
    }

    /**
     * mobile phone register.
     *
     * @param registerCode Role
     * @param phone        string
     * @param captcha      string
     * @return operator
     */
    public Observable<Operator> register(Role registerCode, String phone, String captcha) {
        // register and login take the same arguments but reach different source calls:
        // loginWithCaptcha here, fetchUserByCaptcha in login.
        return source.loginWithCaptcha(registerCode, phone, captcha);
    }

    /**
     * get captcha.
     *
     * @param phone      string
     * @param captchaStyle enum
     * @return operator
     */
    public Observable<String> fetchCaptcha(String phone, CaptchaStyle captchaStyle) {
        return source.getCaptcha(phone, captchaStyle);
    }

    /**
     * get user information.
     *
     * @param role Role
     * @param phone        string
     * @param captcha      string
     * @return operator
     */
    public Observable<Operator> login(Role role, String phone, String captcha) {
        return source.fetchUserByCaptcha(role, phone, captcha);
    }

    /**
     * SDK Login.
     *
     * @param role Role
     * @param ucAlias unionId
     * @return operator
     */
    public Observable<Operator> loginByCode(Role role, String ucAlias) {
        return source.loginWithWechat(role, ucAlias);
    }

    /**
     * check user whether registered.
     *
     * @param registerCode  Role
     * @param phone         string
     * @return onError.
     */
    public Observable<Boolean> checkRegistered(String registerCode, String phone) {
        // Only registerCode is forwarded; phone is not used.
        return source.queryUser(registerCode);
    }

    /**
     * reset password.
     *
     * @param oldPassword new password
     * @param operatorId uc alias
     * @return onError
     */
    public Observable<Boolean> resetPassword(String operatorId, String oldPassword) {
        // Arguments go to unbindWechat in the order operatorId, oldPassword.
        return source.unbindWechat(operatorId, oldPassword);
    }
}
