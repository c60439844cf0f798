/*
 * Submits a WeChat payment record to the wechatPay model as an RxJava Observable, through one
 * lazily created shared instance. addWechatPay turns the bean into a field map with toFieldMap and
 * wraps it in an AddRequest. The AddApi result, parsed via WechatPayMapReference, goes to
 * RxUtils.subscriberFirstResult. Nothing is sent until the Observable is subscribed.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.pay.wechat.dto.WechatPayTypeField;
import com.zenrovel.topden.data.bean.WechatPay;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WechatPayRepository {
    private static volatile WechatPayRepository sInstance;

    private WechatPayRepository(){}

    /**
     * Uses double-checked locking on the volatile field, so the lock is taken only while the
     * instance is still null.
     */
    public static WechatPayRepository getInstance() {
        if (sInstance == null) {
            synchronized (WechatPayRepository.class) {
                if (sInstance == null) {
                    sInstance = new WechatPayRepository();
                }
            }
        }
        return sInstance;
    }

    public Observable<WechatPay> addWechatPay(WechatPay wechatPay) {
        return Observable.create(new Observable.OnSubscribe<WechatPay>() {
            @Override
            public void call(Subscriber<? super WechatPay> subscriber) {
                AddRequest<WechatPayTypeField> addRequest = new AddRequest<>();
                addRequest.setFields(toFieldMap(wechatPay));
                RxUtils.subscriberFirstResult(subscriber,
                        new AddApi.Builder()
                                .addRequest(addRequest)
                                .setType(new WechatPayMapReference())
                                .execute(ModelType.wechatPay));
            }
        });
    }

    private Map<WechatPayTypeField, Object> toFieldMap(WechatPay wechatPay) {
        // A null bean yields a null map rather than an empty one, and that null is passed straight
        // to setFields.
        if (wechatPay == null) return null;

        Map<WechatPayTypeField, Object> fieldsMap = new HashMap<>();
        // Only these six fields are sent, and any other property of the bean is left out of the
        // add request.
        fieldsMap.put(WechatPayTypeField.terminal, wechatPay.getTerminal());
        fieldsMap.put(WechatPayTypeField.money, wechatPay.getMoney());
        fieldsMap.put(WechatPayTypeField.dentistId, wechatPay.getDentistId());
        fieldsMap.put(WechatPayTypeField.userType, wechatPay.getUserType());
        fieldsMap.put(WechatPayTypeField.desc, wechatPay.getDesc());
        fieldsMap.put(WechatPayTypeField.wechatBizs, wechatPay.getWechatBizs());
        return fieldsMap;
    }

}
