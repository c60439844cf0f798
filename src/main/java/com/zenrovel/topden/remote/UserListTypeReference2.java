/*
 * Fastjson type token for parsing a response into a list of User.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.User;

import java.util.List;

class UserListTypeReference2 extends TypeReference<List<User>>{

    UserListTypeReference2(Object owner) {
    }
}
