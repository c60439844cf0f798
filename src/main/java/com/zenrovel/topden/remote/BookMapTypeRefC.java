/*
 * Captures Map<Long, ThorBook> for fastjson, letting a response decode into a Long-to-ThorBook
 * map.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorBook;

import java.util.Map;

class BookMapTypeRefC extends TypeReference<Map<Long, ThorBook>> {
    BookMapTypeRefC(Object outer) {
    }
}
