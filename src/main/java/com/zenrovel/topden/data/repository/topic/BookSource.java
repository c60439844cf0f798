/*
 * Declares RxJava reads over book records: counts per dentist and per relation, book lists, single
 * and map lookups from a ThorBook probe, and totals per clinic or per dentist.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.ThorBookCount;
import com.zenrovel.topden.data.bean.ThorRelationBookCount;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface BookSource {
    Observable<List<ThorBookCount>> listBookCounts(Long dentistId, String uniqueId, String type);

    Observable<List<ThorRelationBookCount>> listRelationBookCounts(Long dentistId);

    Observable<List<ThorBook>> listBooks(Long patientId, String uniqueId, String type);

    /**
     * Both map lookups take a ThorBook as the query input and return results keyed by Long.
     */
    Observable<Map<Long,ThorBook>> queryBookMap(ThorBook book);

    Observable<Map<Long,ThorBook>> queryParentBookMap(ThorBook book);

    Observable<ThorBook> queryBook(ThorBook book);

    Observable<Long> countBooks(Long clinicId, String code, String type);

    Observable<List<ThorBook>> listBooksByDentist(Long dentistId);

    /**
     * Takes a primitive long, so unlike the other methods it cannot receive null.
     */
    Observable<Long> countBooksByDentist(long dentistId);
}
