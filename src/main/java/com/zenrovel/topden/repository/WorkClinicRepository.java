/*
 * Keeps remote work-clinic records and a WorkClinicLocalSource in step. Each write goes to the
 * remote source first and is applied locally only when the remote call emits, and loadClinics
 * stores every list it fetches. queryClinics reads the remote booked-count view without touching
 * the local copy.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.repository.local.WorkClinicLocalSource;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkClinicRepository {
    private final com.zenrovel.topden.remote.WorkClinicRepository source;
    private final WorkClinicLocalSource cache;

    public WorkClinicRepository() {
        source = new com.zenrovel.topden.remote.WorkClinicRepository();
        cache = new WorkClinicLocalSource();
        new ClinicRepository();
    }

    public Observable<WorkClinic> saveClinic(WorkClinic workClinic) {
        return this.source.addWorkClinic(workClinic).flatMap(new Func1() {
            @Override
            public Object call(Object value) {
                // The local save gets the object the remote add emitted, not the caller's
                // argument, and the emitted WorkClinic comes from cache.saveWorkClinic.
                WorkClinic workClinic = (WorkClinic) value;
                return WorkClinicRepository.this.cache.saveWorkClinic(workClinic);
            }
        });
    }

    public Observable<Long> removeClinic(final Long id) {
        return this.source.deleteWorkClinic(id).flatMap(new Func1<Long, Observable<Long>>() {
            @Override
            public Observable<Long> call(Long result) {
                // The remote result is ignored; the local delete uses the original id, and its
                // Observable supplies the emitted Long.
                return cache.deleteWorkClinic(id);
            }
        });
    }

    public Observable<WorkClinic> updateClinic(WorkClinic workClinic) {
        return this.source.updateWorkClinic(workClinic).flatMap(new Func1<WorkClinic, Observable<WorkClinic>>() {
            @Override
            public Observable<WorkClinic> call(WorkClinic workClinic) {
                // The local update gets the remote response, not the caller's object.
                return cache.updateWorkClinic(workClinic);
            }
        });
    }

    public Observable<List<WorkClinic>> loadClinics(Long dentistId) {
        // Both subscription and downstream delivery run on the io scheduler, so the local save in
        // doOnNext and the subscriber's callbacks stay off the calling thread.
        return this.source.findClinicsByUid(dentistId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<WorkClinic>>() {
                    @Override
                    public void call(List<WorkClinic> itemList) {
                        cache.saveWorkClinics(itemList);
                    }
                });
    }

    public Observable<List<WorkClinic>> queryClinics(Long dentistId) {
        return this.source.findClinicsWithBookedCount(dentistId);
    }
}
