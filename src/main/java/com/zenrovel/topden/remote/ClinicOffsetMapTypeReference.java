/*
 * Fastjson type token that lets a response be parsed as a map from Long ids to ThorClinicOffset.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorClinicOffset;

import java.util.Map;

class ClinicOffsetMapTypeReference extends TypeReference<Map<Long, ThorClinicOffset>>{

    ClinicOffsetMapTypeReference(Object owner) {
    }
}
