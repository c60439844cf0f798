/*
 * Captures List<ThorClinicOffset> as a fastjson TypeReference so that clinic offset responses
 * parse into typed elements.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorClinicOffset;

import java.util.List;

import rx.Observable;

class ClinicOffsetListType extends TypeReference<List<ThorClinicOffset>>{
    ClinicOffsetListType(Observable.OnSubscribe onSubscribe) {
    }
}
