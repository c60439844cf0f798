/*
 * doOnNext side effect for ClinicRepository.searchClinics that stores the clinics fetched from
 * remote in the owner's LocalClinicSource.
 */
package com.zenrovel.topden.repository;

import java.util.List;

import rx.functions.Action1;

class ClinicCacheAction implements Action1 {

    final ClinicRepository owner;

    ClinicCacheAction(ClinicRepository clinicRepository) {
        owner = clinicRepository;
    }

    @Override
    public void call(Object list) {
        // Stores the clinics fetched from the remote source.
        owner.localSource.saveClinics((List) list);
    }
}
