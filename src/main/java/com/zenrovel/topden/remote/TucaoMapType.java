/*
 * Captures Map<Long, Tucao> so fastjson can deserialize an add response into a Long-keyed tucao
 * map.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Tucao;

import java.util.Map;

import rx.Observable;

class TucaoMapType extends TypeReference<Map<Long,Tucao>> {
    TucaoMapType(Observable.OnSubscribe onSubscribe) {
    }
}
