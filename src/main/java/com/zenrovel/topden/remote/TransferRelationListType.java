/*
 * Captures List<TransferRelation> so fastjson can deserialize a response into a transfer relation
 * list.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TransferRelation;

import java.util.List;

class TransferRelationListType extends TypeReference<List<TransferRelation>> {
    TransferRelationListType(Object source) {
    }
}
