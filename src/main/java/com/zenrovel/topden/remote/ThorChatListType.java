/*
 * Captures List<ThorChat> so fastjson decodes chat list payloads into ThorChat objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorChat;

import java.util.List;

class ThorChatListType extends TypeReference<List<ThorChat>> {

    ThorChatListType(Object owner) {
    }
}
