/*
 * Emits the list given at construction as one item and then completes, once for each subscriber.
 * The mapper argument is not kept.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class BookListOnSubscribe implements Observable.OnSubscribe {
    final List books;

    BookListOnSubscribe(BookTagMapper mapper, List books) {
        this.books = books;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        subscriber.onNext(books);
        subscriber.onCompleted();
    }
}
