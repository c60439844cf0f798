/*
 * fastjson type token for a Map from Long to Relation.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Relation;

import java.util.Map;

class RelationMapByIdTypeReference extends TypeReference<Map<Long, Relation>> {
}
