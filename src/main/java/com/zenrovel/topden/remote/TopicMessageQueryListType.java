/*
 * Captures List<TopicMessage> for TopicMessageQuerySubscriber, using fastjson TypeReference
 * subclassing so query results parse into that generic list.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TopicMessage;

import java.util.List;

/**
 * 消息list
 *
 */
class TopicMessageQueryListType extends TypeReference<List<TopicMessage>> {
  TopicMessageQueryListType(TopicMessageQuerySubscriber owner) {
  }
}
