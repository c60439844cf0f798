package com.zenrovel.topden.repository;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.repository.local.LocalAreaSource;
import com.zenrovel.topden.data.repository.topic.AreaSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Area.
 *
 */

public class AreaRepository implements AreaSource {

    /**
     * Package-private so AreaCacheWriter can save into it.
     */
    AreaSource cache;
    private AreaSource remote;

    public AreaRepository() {
        cache = new LocalAreaSource();
        remote = new com.zenrovel.topden.remote.AreaRepository();
    }

    /**
     * Get area list by city id.
     *
     * @param cityId city id
     * @return observable
     */
    @Override
    public Observable<List<Area>> listAreasByCity(final Long cityId) {
        // Cache first. When CollectionHelper.isEmpty returns true for the cached list, the remote is queried and its
        // result saved before being emitted.
        return cache.listAreasByCity(cityId)
                .flatMap(new Func1<List<Area>, Observable<List<Area>>>() {
                    @Override
                    public Observable<List<Area>> call(List<Area> areas) {
                        if (CollectionHelper.isEmpty(areas)) {
                            return remote.listAreasByCity(cityId)
                                    .doOnNext(new AreaCacheWriter(AreaRepository.this));
                        }
                        return Observable.just(areas);
                    }
                });
    }
}
