/*
 * Captures the List<ThorBookCount> type so fastjson can decode a response into that generic list.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorBookCount;

import java.util.List;

class BookCountListTypeRef extends TypeReference<List<ThorBookCount>> {
    BookCountListTypeRef(Object outer) {
    }
}
