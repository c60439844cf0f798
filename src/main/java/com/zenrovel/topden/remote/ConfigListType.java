/*
 * Captures List<Map<String, Map<String, String>>> so fastjson can deserialize config rows into
 * nested string maps.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

import rx.Observable;

class ConfigListType extends TypeReference<List<Map<String, Map<String, String>>>> {
    ConfigListType(Observable.OnSubscribe onSubscribe) {
    }
}
