/*
 * Captures List<DentistTopic> through a fastjson TypeReference subclass so a query result can be
 * parsed into that generic list type.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.List;

import rx.Observable;

/**
 * 个人话题list
 *
 */
class DentistTopicQueryListType extends TypeReference<List<DentistTopic>> {
  DentistTopicQueryListType(Observable.OnSubscribe owner) {
  }
}
