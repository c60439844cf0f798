/*
 * Forwards operator lookups for a dentist to the remote operator source with no caching.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.remote.OperatorDentistRemoteDataSource;
import com.zenrovel.topden.data.repository.topic.OperatorSource;

import java.util.List;

import rx.Observable;

public class OperatorDentistRepository implements OperatorSource {

    /**
     * Typed as the interface, so another OperatorSource can take its place without changes for
     * callers.
     */
    private OperatorSource delegate;

    public OperatorDentistRepository() {
        delegate = new OperatorDentistRemoteDataSource();
    }

    @Override
    public Observable<List<OperatorDentist>> listOperators(Long dentistId) {
        return delegate.listOperators(dentistId);
    }
}
