/*
 * Fetches the books of one relation when an RxJava subscriber subscribes, optionally leaving out
 * books at or above the delete status. BookRepository creates it for listBooksByDentist with
 * activeOnly set to true. It takes its field list from bookQueryFields, so its books have the same
 * shape as those from listBooks. The query runs each time call runs, once per subscription, and
 * its result goes to RxUtils.subscriberResult with the subscriber.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.book.dto.BookConditionField;
import com.zenrovel.thor.api.book.dto.BookTypeField;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class BookByRelationOnSubscribe implements Observable.OnSubscribe<List<ThorBook>> {

    final Long relationId;

    final BookRepository repository;

    final boolean activeOnly;

    BookByRelationOnSubscribe(BookRepository repository, Long relationId, boolean activeOnly) {
        this.repository = repository;
        this.relationId = relationId;
        this.activeOnly = activeOnly;
    }

    @Override
    public void call(Subscriber<? super List<ThorBook>> subscriber) {
        QueryRequest request = new QueryRequest();
        request.addCondition(ConditionFunc.EQ, BookConditionField.relationId, this.relationId);

        // The status condition is added only when activeOnly is true; with false, books of every
        // status for the relation come back.
        if(activeOnly){
            request.addCondition(ConditionFunc.LT, BookConditionField.status, ThorBook.BOOK_DEL_STATUS);
        }

        // Date, then time, then bookId; the id key gives a fixed order between books that share a
        // date and time.
        request.addOrderBy(BookTypeField.bookDate.name(), true);

        request.addOrderBy(BookTypeField.bookTime.name(), true);

        request.addOrderBy(BookTypeField.bookId.name(), true);

        request.setFields(BookRepository.bookQueryFields(this.repository));

        RxUtils.subscriberResult(subscriber, new QueryApi.Builder().setRequest(request).setType(new BookListType(this)).execute(ModelType.book));
    }
}
