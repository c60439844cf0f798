/*
 * Captures List<BookTag> so fastjson can decode a response into that generic list.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;

class BookTagListTypeRef extends TypeReference<List<BookTag>> {
    BookTagListTypeRef(Object outer) {
    }
}
