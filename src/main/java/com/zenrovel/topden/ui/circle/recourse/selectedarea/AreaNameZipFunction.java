/*
 * Merges area names into expert entries: each entry whose area id is a key in the map gets that
 * area's name as its area dict. The list is changed in place and the same list is returned. The
 * presenter argument to the constructor is not kept.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedarea;

import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.dict.TopicArea;

import java.util.List;
import java.util.Map;

import rx.functions.Func2;

class AreaNameZipFunction
        implements Func2<List<DentistTopicAreaExpert>, Map<Long, TopicArea>, List<DentistTopicAreaExpert>> {

    AreaNameZipFunction(AreaListPresenter outer) {
    }

    @Override
    public List<DentistTopicAreaExpert> call(List<DentistTopicAreaExpert> experts,
            Map<Long, TopicArea> areas) {

        for (DentistTopicAreaExpert item : experts) {
            if (areas.containsKey(item.getAreaId())) {
                item.setAreaDict(areas.get(item.getAreaId()).getAreaName());
            }
        }
        return experts;
    }
}
