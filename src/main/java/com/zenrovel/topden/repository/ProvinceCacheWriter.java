/*
 * Side effect for ProvinceRepository's fallback path: casts the repository's remote field to the
 * local ProvinceRepository type and saves the fetched provinces through it.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.Province;

import java.util.List;

import rx.functions.Action1;

class ProvinceCacheWriter implements Action1<List<Province>> {
    final ProvinceRepository outer;

    ProvinceCacheWriter(ProvinceRepository outer) {
        this.outer = outer;
    }

    @Override
    public void call(List<Province> provinces) {
        ((com.zenrovel.topden.repository.local.ProvinceRepository) outer.remote).saveProvinces(provinces);
    }
}
