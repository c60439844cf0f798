/*
 * Captures Map<Long, DentistTopicHeat> as a fastjson TypeReference so that a response keyed by
 * Long parses into DentistTopicHeat values.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopicHeat;

import java.util.Map;

import rx.Observable;

class DentistTopicHeatMapType extends TypeReference<Map<Long, DentistTopicHeat>> {
    DentistTopicHeatMapType(Observable.OnSubscribe onSubscribe) {
    }

}
