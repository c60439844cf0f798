/*
 * Declares the RxJava lookup of the cities under one province id.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.City;

import java.util.List;

import rx.Observable;

public interface CitySource {

    Observable<List<City>> listCitiesByProvince(Long provinceId);

}
