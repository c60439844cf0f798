/*
 * Flattening step in BookTagRepository.listBookTags that turns the fetched list into one emission
 * per BookTag, so the version filter can test tags one at a time.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class ListToObservableFunc implements Func1 {
    ListToObservableFunc(BookTagRepository bookTagRepository) {
    }

    @Override
    public Object call(Object list) {
        return Observable.from((List<BookTag>) list);
    }
}
