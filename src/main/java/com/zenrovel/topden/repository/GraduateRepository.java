/*
 * Returns the graduate dictionary from the server when DictVersionRepository reports a newer
 * version, and from the local cache otherwise. Server results are saved through
 * GraduateCacheAction, which also marks the version as current.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.repository.local.LocalGraduateSource;
import com.zenrovel.topden.remote.GraduateRemote;
import com.zenrovel.topden.data.repository.topic.GraduateSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GraduateRepository implements GraduateSource {

    /**
     * Package-private so GraduateCacheAction can reach it and save fresh lists.
     */
    GraduateSource cache;

    private GraduateSource remote;

    public GraduateRepository() {
        this.cache = new LocalGraduateSource();
        remote = new GraduateRemote();
    }

    @Override
    public Observable<List<Graduate>> listGraduates() {
        return DictVersionRepository.getInstance().checkDictUpdate(ModelType.graduate).flatMap(new Func1<Boolean, Observable<List<Graduate>>>() {
            @Override
            public Observable<List<Graduate>> call(Boolean needUpdate) {
                if (needUpdate) {
                    return remote.listGraduates().doOnNext(new GraduateCacheAction(GraduateRepository.this));
                } else {
                    return cache.listGraduates();
                }
            }
        });
    }

}
