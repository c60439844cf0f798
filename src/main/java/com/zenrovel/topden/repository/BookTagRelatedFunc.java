package com.zenrovel.topden.repository;

import rx.functions.Func1;

class BookTagRelatedFunc implements Func1 {

    final BookTagRepository owner;
    final Long id;

    BookTagRelatedFunc(BookTagRepository bookTagRepository, Long id) {
        owner = bookTagRepository;
        this.id = id;
    }

    @Override
    public Object call(Object o) {
        // Ignores the incoming list and looks up id in the owner's localSource.
        return owner.localSource.getBookTag(id);
    }
}
