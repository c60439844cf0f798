/*
 * Captures the type List<DentistTopicStation> so fastjson can deserialize a query response into
 * topic station objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopicStation;

import java.util.List;

import rx.Observable;

class DentistTopicStationListType extends TypeReference<List<DentistTopicStation>> {
    DentistTopicStationListType(Observable.OnSubscribe onSubscribe) {
    }
}
