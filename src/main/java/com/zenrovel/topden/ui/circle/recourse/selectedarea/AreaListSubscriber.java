/*
 * Delivers the name-merged area list to SelectedAreaActivity. Each emitted list is shown and
 * completion hides the loading indicator. An error hides the indicator and shows the message
 * through the activity's onError.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedarea;

import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

class AreaListSubscriber extends RxObserver {

    final AreaListPresenter presenter;
    AreaListSubscriber(AreaListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        ((SelectedAreaActivity) presenter.view).hideLoading();
    }

    @Override
    public void onError(RxException e) {
        ((SelectedAreaActivity) presenter.view).onError(e.getMessage());

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object obj) {

        List<DentistTopicAreaExpert> areas = (List<DentistTopicAreaExpert>) obj;
        ((SelectedAreaActivity) presenter.view).showAreas(areas);

    }
}
