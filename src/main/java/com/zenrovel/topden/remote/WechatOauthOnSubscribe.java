/*
 * Starts WeChat OAuth through UMShareAPI when subscribed, holding the activity and API handed over
 * by UserRemoteDataSource.authorizeWechat. Results reach the subscriber through a
 * WechatAuthListener.
 */
package com.zenrovel.topden.remote;

import android.app.Activity;

import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import rx.Observable;
import rx.Subscriber;

class WechatOauthOnSubscribe implements Observable.OnSubscribe<WechatInfo> {

    final UserRemoteDataSource dataSource;
    final UMShareAPI umShareAPI;
    final Activity activity;

    WechatOauthOnSubscribe(UserRemoteDataSource userRemoteDataSource, UMShareAPI uMShareAPI, Activity activity) {
        this.dataSource = userRemoteDataSource;
        this.umShareAPI = uMShareAPI;
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super WechatInfo> subscriber) {
        SHARE_MEDIA share = SHARE_MEDIA.WEIXIN;
        // The RxException thrown here is caught by RxJava's subscribe and delivered to the
        // subscriber's onError.
        if (!this.umShareAPI.isInstall(this.activity, share)) {
            throw new RxException(-1, "手机没有安装微信");
        }
        // call returns right after starting the verification; emission is left to the listener,
        // which holds the subscriber.
        this.umShareAPI.doOauthVerify(this.activity, share, new WechatAuthListener(this, share, subscriber));
    }
}
