/*
 * fastjson type token for a Map from Long to User, used by updateUser.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.User;

import java.util.Map;

class UserMapByIdTypeReference extends TypeReference<Map<Long, User>> {
}
