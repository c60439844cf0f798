/*
 * Declares one RxJava fetch of a dentist's discussion-watch record, with a boolean flag.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.DentistDiscussionWatch;

import rx.Observable;

public interface DiscussionWatchSource {

    Observable<DentistDiscussionWatch> fetchDiscussionWatch(Long dentistId, boolean contains);
}
