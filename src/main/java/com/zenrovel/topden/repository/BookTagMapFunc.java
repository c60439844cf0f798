package com.zenrovel.topden.repository;

import java.util.List;

import rx.functions.Func1;

class BookTagMapFunc implements Func1 {

    final BookTagRepository owner;
    final List ids;

    BookTagMapFunc(BookTagRepository bookTagRepository, List ids) {
        owner = bookTagRepository;
        this.ids = ids;
    }

    @Override
    public Object call(Object o) {
        // Ignores the incoming list and builds the id map from the owner's localSource instead.
        return owner.localSource.mapBookTagsById(ids);
    }
}
