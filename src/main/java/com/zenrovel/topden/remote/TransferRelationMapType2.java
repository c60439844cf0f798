package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TransferRelation;

import java.util.Map;

/**
 * Concrete subclass so fastjson can read Map<Long, TransferRelation> at runtime.
 */
class TransferRelationMapType2 extends TypeReference<Map<Long,TransferRelation>> {
    TransferRelationMapType2(Object source) {
    }
}
