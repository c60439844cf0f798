/*
 * Singleton that passes a WechatPay to the remote WechatPayRepository's addWechatPay and returns
 * its Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.WechatPay;

import rx.Observable;

public class WechatPayRepository {

    private static volatile WechatPayRepository instance;
    private final com.zenrovel.topden.remote.WechatPayRepository source;

    private WechatPayRepository(com.zenrovel.topden.remote.WechatPayRepository source) {
        this.source = source;
    }

    /**
     * Double-checked locking on a volatile field; only the source from the call that creates the
     * instance is kept.
     */
    public static WechatPayRepository getInstance(com.zenrovel.topden.remote.WechatPayRepository source) {
        if (instance == null) {
            synchronized (WechatPayRepository.class) {
                if (instance == null) {
                    instance = new WechatPayRepository(source);
                }
            }
        }
        return instance;
    }

    public Observable<WechatPay> payWithWechat(WechatPay weixinPay) {
        return this.source.addWechatPay(weixinPay);
    }
}
