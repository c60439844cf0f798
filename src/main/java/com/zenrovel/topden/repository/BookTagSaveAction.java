/*
 * Side effect in BookTagRepository.listBookTags that records the bookTag dict version and then
 * stores the full fetched list in the owner's localSource, before the "2.0" filter runs
 * downstream.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;

import rx.functions.Action1;

class BookTagSaveAction implements Action1 {

    final BookTagRepository owner;

    BookTagSaveAction(BookTagRepository bookTagRepository) {
        owner = bookTagRepository;
    }

    @Override
    public void call(Object aList) {
        DictVersionRepository.getInstance().updateDictVersion(ModelType.bookTag);
        owner.localSource.saveBookTags((List<BookTag>) aList);
    }
}
