/*
 * Fastjson type token for parsing a response into a single Operator.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Operator;

class OperatorTypeReference extends TypeReference<Operator>{

    OperatorTypeReference(Object owner) {
    }

}
