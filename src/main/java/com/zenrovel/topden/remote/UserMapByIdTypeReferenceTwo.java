/*
 * Same Map from Long to User token, used by deleteUser.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.User;

import java.util.Map;

class UserMapByIdTypeReferenceTwo extends TypeReference<Map<Long, User>> {
}
