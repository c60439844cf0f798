/*
 * Subscriber used by showDate after a week-window rebuild: each emitted value makes the presenter
 * reload schedules and then books for its new range, while completion and errors are ignored.
 */
package com.zenrovel.topden.ui.calendar;

import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

class CalendarLoadObserver extends RxObserver<Object> {
    final CalendarPresenter presenter;

    CalendarLoadObserver(CalendarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(RxException e) {

    }

    @Override
    public void onNext(Object o) {
        this.presenter.loadSchedules();
        this.presenter.loadBooks();
    }
}
