/*
 * Fastjson type token for parsing a response into a list of ThorBook.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorBook;

import java.util.List;

class ThorBookListTypeReference extends TypeReference<List<ThorBook>> {

    ThorBookListTypeReference(Object owner) {
    }

}
