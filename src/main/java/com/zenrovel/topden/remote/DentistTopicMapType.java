/*
 * Captures Map<Long, DentistTopic> through a fastjson TypeReference subclass so a result can be
 * parsed into that generic keyed map.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.Map;

import rx.Observable;

/**
 * 个人话题map
 *
 */
class DentistTopicMapType extends TypeReference<Map<Long, DentistTopic>> {
  DentistTopicMapType(Observable.OnSubscribe owner) {
  }
}
