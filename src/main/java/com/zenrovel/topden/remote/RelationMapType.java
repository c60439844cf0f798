package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Relation;

import java.util.Map;

/**
 * Captures Map<Long, Relation> so fastjson decodes JSON objects into Long-keyed Relation maps.
 */
class RelationMapType extends TypeReference<Map<Long, Relation>> {

    RelationMapType(Object owner) {
    }
}
