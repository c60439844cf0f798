package com.zenrovel.topden.repository;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.repository.local.LocalCitySource;
import com.zenrovel.topden.remote.CityRemoteSource;
import com.zenrovel.topden.data.repository.topic.CitySource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CityRepository implements CitySource {

    CitySource remoteSource = new LocalCitySource();
    private CitySource localSource = new CityRemoteSource();

    @Override
    public Observable<List<City>> listCitiesByProvince(final Long provinceId) {
        // The list stored in remoteSource is read first. Only when the check on it holds is
        // localSource queried and its result saved through CityCacheAction.
        return remoteSource.listCitiesByProvince(provinceId).flatMap(new Func1<List<City>, Observable<List<City>>>() {
            @Override
            public Observable<List<City>> call(List<City> cities) {
                return CollectionHelper.isEmpty(cities) ? localSource.listCitiesByProvince(provinceId).doOnNext(new CityCacheAction(CityRepository.this))
                        : Observable.just(cities);
            }
        });
    }
}
