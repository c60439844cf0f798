/*
 * Captures List<TopicArea> so fastjson can decode a response into that generic list type.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.TopicArea;

import java.util.List;

class TopicAreaListTypeRef extends TypeReference<List<TopicArea>> {
    TopicAreaListTypeRef(Object outer) {
    }
}
