/*
 * Captures the generic type List<Clinic> so fastjson can deserialize a response into clinic
 * objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.Clinic;

import java.util.List;

import rx.Observable;

class ClinicListType extends TypeReference<List<Clinic>> {
    ClinicListType(Observable.OnSubscribe onSubscribe) {
    }
}
