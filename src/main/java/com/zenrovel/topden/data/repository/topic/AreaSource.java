/*
 * Declares the RxJava lookup of the areas that belong to one city id.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.Area;

import java.util.List;

import rx.Observable;

public interface AreaSource {

    Observable<List<Area>> listAreasByCity(Long cityId);

}
