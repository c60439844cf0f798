/*
 * fastjson type token for a List of User, used by dentist queries.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.User;

import java.util.List;

class UserListTypeReference extends TypeReference<List<User>> {
}
