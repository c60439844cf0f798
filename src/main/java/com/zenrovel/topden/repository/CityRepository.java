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

    CitySource localSource = new LocalCitySource();
    private CitySource remoteSource = new CityRemoteSource();

    @Override
    public Observable<List<City>> listCitiesByProvince(final Long provinceId) {
        // The list stored in localSource is read first. Only when the check on it holds is
        // remoteSource queried and its result saved through CityCacheAction.
        return localSource.listCitiesByProvince(provinceId).flatMap(new Func1<List<City>, Observable<List<City>>>() {
            @Override
            public Observable<List<City>> call(List<City> cities) {
                return CollectionHelper.isEmpty(cities) ? remoteSource.listCitiesByProvince(provinceId).doOnNext(new CityCacheAction(CityRepository.this))
                        : Observable.just(cities);
            }
        });
    }
}
