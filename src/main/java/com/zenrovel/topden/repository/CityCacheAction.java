package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.repository.local.LocalCitySource;

import java.util.List;

import rx.functions.Action1;

class CityCacheAction implements Action1 {
    final CityRepository owner;

    CityCacheAction(CityRepository cityRepository) {
        owner = cityRepository;
    }

    /**
     * Stores the cities fetched from remoteSource. The cast holds because CityRepository
     * initialises localSource as a LocalCitySource.
     */
    @Override
    public void call(Object list) {
        ((LocalCitySource) owner.localSource).saveCities((List<City>) list);
    }
}
