package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.Special;

import java.util.List;

import rx.functions.Action1;

class SpecialCacheAction implements Action1 {

    final SpecialRepository owner;

    SpecialCacheAction(SpecialRepository specialRepository) {
        owner = specialRepository;
    }

    @Override
    public void call(Object specials) {
        // The dict version is recorded before the stored specials are replaced. The cast holds
        // because SpecialRepository initialises localSource as a local SpecialRepository.
        DictVersionRepository.getInstance().updateDictVersion(ModelType.special);
        ((com.zenrovel.topden.repository.local.SpecialRepository) owner.localSource).replaceSpecials((List<Special>) specials);
    }
}
