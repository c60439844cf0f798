/*
 * Second fastjson type token for Boolean, same type as BooleanTypeReference.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;

class BooleanTypeReferenceTwo extends TypeReference<Boolean> {
}
