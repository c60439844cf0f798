/*
 * Captures List<Special> for fastjson so listSpecials can decode the dict query reply.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.Special;

import java.util.List;

class SpecialListTypeRef extends TypeReference<List<Special>> {
    SpecialListTypeRef(Object outer) {
    }
}
