/*
 * fastjson type token for a List of Relation, used by queryRelations.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

class RelationListTypeReference extends TypeReference<List<Relation>> {
}
