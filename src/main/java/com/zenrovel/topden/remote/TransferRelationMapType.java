/*
 * Captures Map<Long, TransferRelation> for fastjson; saveTransferRelation parses add results with
 * it.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TransferRelation;

import java.util.Map;

    class TransferRelationMapType extends TypeReference<Map<Long, TransferRelation>> {

  }
