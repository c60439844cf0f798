/*
 * Turns a loaded book list into an Observable for the presenter's flatMap. With no tag ids it
 * wraps the list in BookListOnSubscribe; otherwise it zips the list with the tag repository's
 * lookup of those ids through BookTagHeaderFunc.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import com.zenrovel.topden.data.bean.ThorBook;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class BookTagMapper implements Func1<List<ThorBook>, Observable<List<ThorBook>>> {

    final TransferSelectPresenter presenter;

    BookTagMapper(final TransferSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<List<ThorBook>> call(final List<ThorBook> books) {
        final LinkedList<Long> bookTagIds = new LinkedList<>();
        for (final ThorBook book : books) {
            final Long[] tags = book.getBookTags();
            // Only the first tag of each book is collected, and books with null or empty tag
            // arrays add nothing, so three books where one is untagged yield two ids.
            if (tags != null && tags.length > 0) {
                bookTagIds.add(tags[0]);
            }
        }
        return bookTagIds.isEmpty()
            ? Observable.create(new BookListOnSubscribe(this, books))
            : Observable.zip(Observable.create(new ListOnSubscribe(this, books)),
                    presenter.tagRepository.mapBookTagsById(bookTagIds),
                    new BookTagHeaderFunc(this));
    }
}
