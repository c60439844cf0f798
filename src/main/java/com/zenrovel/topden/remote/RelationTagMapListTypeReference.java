package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.RelationTagMap;

import java.util.List;

/**
 * 列表类型
 */
class RelationTagMapListTypeReference extends TypeReference<List<RelationTagMap>> {
}
