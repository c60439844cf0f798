package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;

import rx.functions.Action1;

class BookTagSaveOnceAction implements Action1 {

    final BookTagRepository owner;

    BookTagSaveOnceAction(BookTagRepository bookTagRepository) {
        owner = bookTagRepository;
    }

    @Override
    public void call(Object list) {
        // Records the bookTag dict version, then stores the full fetched list in the owner's
        // localSource.
        DictVersionRepository.getInstance().updateDictVersion(ModelType.bookTag);
        owner.localSource.saveBookTags((List<BookTag>) list);
    }
}
