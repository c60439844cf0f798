/*
 * Side effect for AreaRepository's remote path: casts the repository's cache to LocalAreaSource
 * and saves the fetched areas there before subscribers receive them.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.repository.local.LocalAreaSource;

import java.util.List;

import rx.functions.Action1;

class AreaCacheWriter implements Action1<List<Area>> {
    final AreaRepository outer;

    AreaCacheWriter(AreaRepository outer) {
        this.outer = outer;
    }

    @Override
    public void call(List<Area> areas) {
        ((LocalAreaSource) outer.cache).saveAreas(areas);
    }
}
