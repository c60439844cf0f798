/*
 * Declares follow-up access: RxJava reads of going counts, a total and a Long-keyed follow-up map,
 * plus synchronous saves that return nothing.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface FollowUpSource {

    Observable<List<FollowUpGoingCount>> listFollowUpGoingCounts(Long dentistId);

    Observable<Long> countFollowUpGoing(Long clinicId);

    void saveFollowUpGoingCounts(List<FollowUpGoingCount> list);

    /**
     * Varargs twin of the list save, for callers holding one or a few counts.
     */
    void saveFollowUpGoingCount(FollowUpGoingCount... list);

    Observable<Map<Long,FollowUp>> mapFollowUpsById(FollowUp el);

}
