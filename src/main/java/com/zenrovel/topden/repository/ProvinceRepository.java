package com.zenrovel.topden.repository;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.remote.ProvinceRemoteDataSource;
import com.zenrovel.topden.data.repository.topic.ProvinceSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 城市代理仓库.
 *
 */

public class ProvinceRepository implements ProvinceSource {

    /**
     * This field holds the local store and is read first, while local holds the remote source. It
     * is package-private so ProvinceCacheWriter can cast it and save into it.
     */
    ProvinceSource remote = new com.zenrovel.topden.repository.local.ProvinceRepository();
    private ProvinceSource local = new ProvinceRemoteDataSource();

    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<List<Province>> listProvinces() {
        // The stored list is emitted when CollectionHelper.isEmpty returns false for it. Otherwise the remote source
        // is queried, and its result is saved through ProvinceCacheWriter before being emitted.
        return remote.listProvinces()
                .flatMap(new Func1<List<Province>, Observable<List<Province>>>() {
                    @Override
                    public Observable<List<Province>> call(List<Province> provinces) {
                        if (CollectionHelper.isEmpty(provinces)) {
                            return local.listProvinces()
                                    .doOnNext(new ProvinceCacheWriter(ProvinceRepository.this));
                        }
                        return Observable.just(provinces);
                    }
                });
    }
}
