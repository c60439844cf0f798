/*
 * Captures the generic type List<DentistFriend> so fastjson can build typed lists from JSON.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistFriend;

import java.util.List;

class DentistFriendListType extends TypeReference<List<DentistFriend>> {

    DentistFriendListType(Object owner) {
    }
}
