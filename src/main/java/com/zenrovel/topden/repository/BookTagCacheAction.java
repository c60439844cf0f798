package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;

import rx.functions.Action1;

class BookTagCacheAction implements Action1 {

    final BookTagRepository owner;

    BookTagCacheAction(BookTagRepository bookTagRepository) {
        owner = bookTagRepository;
    }

    @Override
    public void call(Object list) {
        // Records the bookTag dict version, then stores the fetched list so getBookTag can read it
        // back from localSource.
        DictVersionRepository.getInstance().updateDictVersion(ModelType.bookTag);
        owner.localSource.saveBookTags((List<BookTag>) list);
    }
}
