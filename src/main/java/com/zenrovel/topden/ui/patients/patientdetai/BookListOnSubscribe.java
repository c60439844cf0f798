/*
 * Emits one fixed list of books to each subscriber and then completes, so a list already in memory
 * can start an RxJava chain; the presenter argument is not kept.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import com.zenrovel.topden.data.bean.ThorBook;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class BookListOnSubscribe  implements Observable.OnSubscribe<List<ThorBook>>
{
    final List<ThorBook> books;

    BookListOnSubscribe(PatientDetailPresenter presenter, List<ThorBook> books)
    {
        this.books = books;
    }

    @Override
    public void call(Subscriber<? super List<ThorBook>> subscriber)
    {
        subscriber.onNext(books);
        subscriber.onCompleted();
    }


}
