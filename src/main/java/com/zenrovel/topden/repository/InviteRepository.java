/*
 * Shares one instance that forwards invite lookups for a dentist to the remote invite source.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorDentistInvite;
import com.zenrovel.topden.remote.DentistInviteRemoteDataSource;
import com.zenrovel.topden.data.repository.topic.InviteSource;

import java.util.List;

import rx.Observable;

public class InviteRepository implements InviteSource {

    private static InviteRepository instance;

    private InviteSource delegate;

    private InviteRepository() {
        delegate = new DentistInviteRemoteDataSource();
    }

    /**
     * Takes the class lock on every call. Creation happens only once, and every thread that takes
     * the lock sees the finished instance.
     */
    public static InviteRepository getInstance() {
        synchronized (InviteRepository.class) {
            if (InviteRepository.instance == null) {
                InviteRepository.instance = new InviteRepository();
            }
        }
        return InviteRepository.instance;
    }

    @Override
    public Observable<List<ThorDentistInvite>> listInvites(Long dentistId) {
        return delegate.listInvites(dentistId);
    }
}
