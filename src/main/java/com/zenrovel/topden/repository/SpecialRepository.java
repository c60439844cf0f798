/*
 * Serves the special dictionary through DictVersionRepository: on each call,
 * checkDictUpdate(ModelType.special) decides whether to fetch from SpecialRepoImpl or read the
 * local repository. The remote path stores its result through SpecialCacheAction, which records
 * the dict version and replaces the stored specials.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.remote.SpecialRepoImpl;
import com.zenrovel.topden.data.repository.topic.SpecialSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SpecialRepository implements SpecialSource {

    /**
     * Package-visible, and built as the local SpecialRepository so that SpecialCacheAction can
     * cast it and call replaceSpecials.
     */
    SpecialSource localSource = new com.zenrovel.topden.repository.local.SpecialRepository();
    private SpecialSource remoteSource = new SpecialRepoImpl();

    @Override
    public Observable<List<Special>> listSpecials() {
        return DictVersionRepository.getInstance().checkDictUpdate(ModelType.special).flatMap(new Func1<Boolean, Observable<List<Special>>>() {
            @Override
            public Observable<List<Special>> call(Boolean isValid) {
                // On true, the list is fetched from remoteSource and stored through
                // SpecialCacheAction. On false, the list comes from localSource.
                return isValid ? remoteSource.listSpecials().doOnNext(new SpecialCacheAction(SpecialRepository.this)) : localSource.listSpecials();

            }
        });
    }
}
