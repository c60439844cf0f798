/*
 * Lets fastjson parse a response body as a list of ThorBook objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorBook;

import java.util.List;

class BookListType extends TypeReference<List<ThorBook>> {
    BookListType(BookByRelationOnSubscribe onSubscribe) {
    }
}
