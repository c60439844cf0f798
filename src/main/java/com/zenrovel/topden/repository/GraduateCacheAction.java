/*
 * Runs after a fresh graduate list arrives from the server. It marks the graduate dictionary as
 * current, then stores the list in the repository's local source.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.repository.local.LocalGraduateSource;

import java.util.List;

import rx.functions.Action1;

class GraduateCacheAction implements Action1<List<Graduate>> {
    final GraduateRepository repository;

    GraduateCacheAction(GraduateRepository repository) {
        this.repository = repository;
    }

    @Override
    public void call(List<Graduate> graduates) {
        // The version is recorded before the save. The cast holds because GraduateRepository
        // always builds its cache as a LocalGraduateSource.
        DictVersionRepository.getInstance().updateDictVersion(ModelType.graduate);
        ((LocalGraduateSource) repository.cache).saveGraduates(graduates);
    }
}
