/*
 * Serves clinic lookups. searchClinics reads the local store first and asks the remote repository
 * only when the local result is empty, then saves the remote result through ClinicCacheAction.
 * listClinics always goes to the remote source and stores nothing.
 */
package com.zenrovel.topden.repository;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.repository.local.LocalClinicSource;
import com.zenrovel.topden.data.repository.topic.ClinicSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ClinicRepository implements ClinicSource {


    private ClinicSource remoteSource = new com.zenrovel.topden.remote.ClinicRepository();
    /**
     * Package-visible so ClinicCacheAction can write to it, and typed as LocalClinicSource because
     * saveClinics is called on it.
     */
    LocalClinicSource localSource = new LocalClinicSource();

    /**
     * 先取本地，后取网路
     */
    @Override
    public Observable<List<Clinic>> searchClinics(final Clinic query) {

        return localSource.searchClinics(query).flatMap(new Func1<List<Clinic>, Observable<List<Clinic>>>() {
            @Override
            public Observable<List<Clinic>> call(List<Clinic> clinicList) {
                // CollectionHelper.isEmpty picks the branch. On the remote branch the list is
                // saved locally before it reaches the subscriber.
                return CollectionHelper.isEmpty(clinicList) ? remoteSource.searchClinics(query).doOnNext(new ClinicCacheAction(ClinicRepository.this)) : Observable.just(clinicList);
            }
        });
    }

    @Override
    public Observable<List<Clinic>> listClinics(Clinic filter) {
        return remoteSource.listClinics(filter);
    }
}
