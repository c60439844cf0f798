/*
 * Emits the given book list as a single item and then completes, for each subscriber;
 * BookTagMapper uses it as the list side of its zip.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import com.zenrovel.topden.data.bean.ThorBook;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ListOnSubscribe implements Observable.OnSubscribe<List<ThorBook>> {

    final List<ThorBook> books;

    ListOnSubscribe(final BookTagMapper bookTagMapper, final List<ThorBook> books) {
        this.books = books;
    }

    @Override
    public void call(final Subscriber<? super List<ThorBook>> subscriber) {
        subscriber.onNext(books);
        subscriber.onCompleted();
    }
}
