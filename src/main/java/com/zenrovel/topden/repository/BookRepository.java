/*
 * Gives BookSource a concrete entry point whose methods each forward their arguments unchanged to
 * a remote BookRepository and return that Observable as is. No caching, filtering or threading is
 * added here, so scheduling and error handling rest with the delegate and the subscriber. Each
 * instance builds its own delegate in the constructor.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.ThorBookCount;
import com.zenrovel.topden.data.bean.ThorRelationBookCount;
import com.zenrovel.topden.data.repository.topic.BookSource;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Repository of ThorBook.
 *
 */
public class BookRepository implements BookSource {

    /**
     * Fixed at construction; all nine interface methods go through it.
     */
    private final BookSource delegate;

    public BookRepository() {
        delegate = new com.zenrovel.topden.remote.BookRepository();
    }

    @Override
    public Observable<List<ThorBookCount>> listBookCounts(Long dentistId, String status, String priority) {
        return delegate.listBookCounts(dentistId, status, priority);
    }

    @Override
    public Observable<List<ThorRelationBookCount>> listRelationBookCounts(Long dentistId) {
        return delegate.listRelationBookCounts(dentistId);
    }

    @Override
    public Observable<List<ThorBook>> listBooks(Long dentistId, String taskCategory, String bookTag) {
        return delegate.listBooks(dentistId, taskCategory, bookTag);
    }

    @Override
    public Observable<Map<Long, ThorBook>> queryBookMap(ThorBook book) {
        return delegate.queryBookMap(book);
    }

    @Override
    public Observable<Map<Long, ThorBook>> queryParentBookMap(ThorBook parent) {
        return delegate.queryParentBookMap(parent);
    }

    @Override
    public Observable<ThorBook> queryBook(ThorBook book) {
        return delegate.queryBook(book);
    }

    @Override
    public Observable<Long> countBooks(Long dentistId, String taskCategory, String bookTag) {
        return delegate.countBooks(dentistId, taskCategory, bookTag);
    }

    @Override
    public Observable<List<ThorBook>> listBooksByDentist(Long dentistId) {
        return delegate.listBooksByDentist(dentistId);
    }

    /**
     * Unlike the other methods, this one takes a primitive long, so a Long from the caller is
     * unboxed at the call.
     */
    @Override
    public Observable<Long> countBooksByDentist(long dentistId) {
        return delegate.countBooksByDentist(dentistId);
    }
}
