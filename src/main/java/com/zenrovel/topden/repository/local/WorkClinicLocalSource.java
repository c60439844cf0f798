/*
 * Reads and writes WorkClinic rows in the account greenDAO database through a WorkClinicDao taken
 * from AccountDBHelper when the instance is built. The Observable methods do their write on
 * subscription, then emit the saved clinic or the deleted id and complete. saveWorkClinics writes
 * a batch directly on the calling thread.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.WorkClinicDao;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

    public class WorkClinicLocalSource {

    private final WorkClinicDao workClinicDao;

    public WorkClinicLocalSource() {
        this.workClinicDao  = AccountDBHelper.getInstance().getDaoSession().getWorkClinicDao();
    }

    public Observable<WorkClinic> saveWorkClinic(final WorkClinic workClinic) {
        return Observable.create(new Observable.OnSubscribe<WorkClinic>() {
            @Override
            public void call(Subscriber<? super WorkClinic> subscriber) {
                workClinicDao.insertOrReplaceInTx(workClinic);
                // Emits the same object that was passed in, once the write has returned.
                subscriber.onNext(workClinic);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 插入或替换  WorkClinic
     */
    public void saveWorkClinics(List<WorkClinic> workClinics) {
        workClinicDao.insertOrReplaceInTx(workClinics);
    }

    public Observable<Long> deleteWorkClinic(final Long id) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // Emits the id whether or not a row with that key existed.
                workClinicDao.deleteByKeyInTx(id);
                subscriber.onNext(id);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<WorkClinic> updateWorkClinic(final WorkClinic workClinic) {

        return Observable.create(new Observable.OnSubscribe<WorkClinic>() {
            @Override
            public void call(Subscriber<? super WorkClinic> subscriber) {
                // Uses the same insert-or-replace as saveWorkClinic, so a clinic whose key is not
                // in the table is inserted rather than rejected.
                workClinicDao.insertOrReplaceInTx(workClinic);
                subscriber.onNext(workClinic);
                subscriber.onCompleted();
            }
        });
    }
}
