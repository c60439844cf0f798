/*
 * Captures List<DentistTopicBarInfo> as a fastjson TypeReference so that topic bar responses parse
 * into typed elements.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;

import java.util.List;

import rx.Observable;

class DentistTopicBarInfoListType extends TypeReference<List<DentistTopicBarInfo>> {
    DentistTopicBarInfoListType(Observable.OnSubscribe onSubscribe) {
    }
}
