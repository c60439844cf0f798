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
    public List<DentistTopicAreaExpert> call(List<DentistTopicAreaExpert> item1,
            Map<Long, TopicArea> item2) {

        for (DentistTopicAreaExpert item : item1) {
            if (item2.containsKey(item.getAreaId())) {
                item.setAreaDict(item2.get(item.getAreaId()).getAreaName());
            }
        }
        return item1;
    }
}
