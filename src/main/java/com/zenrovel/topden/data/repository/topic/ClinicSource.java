/*
 * Declares two clinic queries that each take a Clinic object as the filter.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.Clinic;

import java.util.List;

import rx.Observable;

public interface ClinicSource {

    Observable<List<Clinic>> searchClinics(Clinic param);

    Observable<List<Clinic>> listClinics(Clinic param);

}
