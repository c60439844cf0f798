/*
 * Counts one dentist's book records, optionally limited by a booking-date range, when a subscriber
 * subscribes. BookRepository uses it for countBooks, and with both dates null for
 * countBooksByDentist. The count request runs on every subscription, and its result is passed with
 * the subscriber to RxUtils.subscriberResult.
 */
package com.zenrovel.topden.remote;

import android.text.TextUtils;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.book.dto.BookConditionField;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.Subscriber;

class BookCountOnSubscribe implements Observable.OnSubscribe<Long> {

    final Long dentistId;

    final String startDate;

    final String endDate;

    BookCountOnSubscribe(BookRepository repository, final Long dentistId, final String startDate, final String endDate) {
        this.dentistId = dentistId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Subscriber<? super Long> subscriber) {
        CountRequest request = new CountRequest();
        request.addCondition(new ConditionPair(ConditionFunc.EQ, BookConditionField.dentistUid, dentistId));
        // TextUtils.isEmpty treats null and "" alike, which gives four cases. Both dates give
        // BETWEEN start and end, only a start gives GE, and only an end gives LE. With neither, no
        // date condition is added and every book of the dentist is counted.
        if (!TextUtils.isEmpty(startDate)) {
            if (!TextUtils.isEmpty(endDate)) {
                request.addCondition(new ConditionPair(ConditionFunc.BETWEEN, BookConditionField.bookDate, startDate, endDate));
            } else {
                request.addCondition(new ConditionPair(ConditionFunc.GE, BookConditionField.bookDate, startDate));
            }
        } else {
            if (!TextUtils.isEmpty(endDate)) {
                request.addCondition(new ConditionPair(ConditionFunc.LE, BookConditionField.bookDate, endDate));
            }
        }
        RxUtils.subscriberResult(subscriber, new CountApi.Builder().setRequest(request).execute(ModelType.book));
    }
}
