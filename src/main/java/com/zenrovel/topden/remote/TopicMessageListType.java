/*
 * Captures List<TopicMessage> through a fastjson TypeReference subclass so a query result can be
 * parsed into that generic list type.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TopicMessage;

import java.util.List;

import rx.Observable;

/**
 * 消息list
 *
 */
class TopicMessageListType extends TypeReference<List<TopicMessage>> {
  TopicMessageListType(Observable.OnSubscribe owner) {
  }
}
