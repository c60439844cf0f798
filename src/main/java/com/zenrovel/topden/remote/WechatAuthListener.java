/*
 * Holds the owner, the target SHARE_MEDIA and the subscriber, all fixed at construction and shared
 * by this listener and the inner one created in onComplete. The inner listener requests platform
 * info through owner.umShareAPI on owner.activity and converts the returned map into a WechatInfo.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import rx.Subscriber;

/**
 * Bridges the UMeng auth callbacks into one Rx subscriber. A completed authorization starts a
 * profile fetch, and every error or cancel, at either stage, goes to
 * UserRemoteDataSource.onAuthFailed.
 */
class WechatAuthListener implements UMAuthListener {
    final WechatOauthOnSubscribe owner;
    final SHARE_MEDIA media;
    final Subscriber subscriber;

    WechatAuthListener(WechatOauthOnSubscribe owner, SHARE_MEDIA media,
            Subscriber subscriber) {
        this.owner = owner;
        this.media = media;
        this.subscriber = subscriber;
    }

    /**
     * Start callbacks do nothing at either stage.
     */
    @Override public void onStart(SHARE_MEDIA share_media) {

    }

    @Override public void onComplete(SHARE_MEDIA share_media, int i,
            Map<String, String> stringStringMap) {
        // The authorization code and map are ignored. The profile request uses the constructor's
        // media, not the callback's share_media.
        owner.umShareAPI.getPlatformInfo(owner.activity, media, new UMAuthListener() {
            @Override public void onStart(SHARE_MEDIA share_media) {

            }

            @Override public void onComplete(SHARE_MEDIA share_media, int i,
                    Map<String, String> stringStringMap) {
                // Only code 2 with a non-null map emits a WechatInfo built from the headimgurl,
                // nickname, openid and unionid keys. Code 2 with a null map, or any other code,
                // emits an RxException with code -1.
                switch (i) {
                case 2:
                    if (stringStringMap != null) {
                        WechatInfo wechatInfo = new WechatInfo();
                        wechatInfo.setHeadImg(stringStringMap.get("headimgurl"));
                        wechatInfo.setNickname(stringStringMap.get("nickname"));
                        wechatInfo.setOpenId(stringStringMap.get("openid"));
                        wechatInfo.setUnionid(stringStringMap.get("unionid"));
                        subscriber.onNext(wechatInfo);
                    } else {
                        subscriber.onError(new RxException(-1, "授权失败"));
                    }
                    break;
                default:
                    subscriber.onError(new RxException(-1, "授权失败"));
                    break;
                }
                // Runs on every path of this callback, after either onNext or onError.
                subscriber.onCompleted();
            }

            @Override public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                UserRemoteDataSource.onAuthFailed(owner.dataSource, subscriber);
            }

            @Override public void onCancel(SHARE_MEDIA share_media, int i) {
                UserRemoteDataSource.onAuthFailed(owner.dataSource, subscriber);
            }
        });
    }

    @Override public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        UserRemoteDataSource.onAuthFailed(owner.dataSource, subscriber);
    }

    @Override public void onCancel(SHARE_MEDIA share_media, int i) {
        UserRemoteDataSource.onAuthFailed(owner.dataSource, subscriber);
    }
}
