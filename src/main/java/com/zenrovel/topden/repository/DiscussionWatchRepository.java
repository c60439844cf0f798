/*
 * Implements DiscussionWatchSource by forwarding each fetch to a DentistDiscussionWatchRemote
 * instance.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.remote.DentistDiscussionWatchRemote;
import com.zenrovel.topden.data.repository.topic.DiscussionWatchSource;

import rx.Observable;

public class DiscussionWatchRepository implements DiscussionWatchSource {
    /**
     * Package-private and non-final, so code in the same package can replace the delegate.
     */
    DiscussionWatchSource source = new DentistDiscussionWatchRemote();

    @Override
    public Observable<DentistDiscussionWatch> fetchDiscussionWatch(Long dentistId, boolean local) {
        return source.fetchDiscussionWatch(dentistId, local);
    }
}
