/*
 * Predicate for BookTagRepository.listBookTags that passes a tag only when its version is exactly
 * "2.0". A null version yields false, because equals is called on the literal.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.BookTag;

import rx.functions.Func1;

class BookTagVersionFilter implements Func1 {

    final BookTagRepository owner;

    BookTagVersionFilter(BookTagRepository bookTagRepository) {
        owner = bookTagRepository;
    }

    @Override
    public Object call(Object t) {
        BookTag bookTag = (BookTag) t;
        return "2.0".equals(bookTag.getVersion());
    }
}
