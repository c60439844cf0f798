/*
 * Type token for fastjson to read a map of Long keys to untyped values.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;

import java.util.Map;

class ObjectMapType extends TypeReference<Map<Long, Object>> {
}
