/*
 * Captures the generic type Map<Long, Clinic> so fastjson can deserialize a response into a
 * Long-keyed clinic map.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.Clinic;

import java.util.Map;

import rx.Observable;

class ClinicMapType extends TypeReference<Map<Long,Clinic>> {
    ClinicMapType(Observable.OnSubscribe onSubscribe) {
    }
}
