/*
 * Captures List<ThorRelationBookCount> as a fastjson TypeReference, so a response can decode into
 * that generic list type.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorRelationBookCount;

import java.util.List;

class RelationBookCountListTypeRef extends TypeReference<List<ThorRelationBookCount>> {
    RelationBookCountListTypeRef(Object outer) {
    }
}
