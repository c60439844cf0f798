/*
 * Fastjson type token for parsing a response into a Long-keyed User map.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.User;

import java.util.Map;

class UserMapTypeReference extends TypeReference<Map<Long, User>> {

    UserMapTypeReference() {
    }
}
