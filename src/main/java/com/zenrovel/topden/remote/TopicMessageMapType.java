/*
 * Captures Map<Long, TopicMessage> so fastjson can parse Long-keyed topic message responses.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TopicMessage;

import java.util.Map;

    class TopicMessageMapType extends TypeReference<Map<Long, TopicMessage>> {

  }
