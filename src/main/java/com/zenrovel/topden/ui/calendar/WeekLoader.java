/*
 * Rebuilds all five weeks of a CalendarPresenter around one yyyy-MM-dd date when subscribed,
 * holding the same weeks lock the presenter uses. It then sets endDate, scrolls the view to week
 * 2, and emits one value followed by completion. The emitted value is what lets showDate's
 * CalendarLoadObserver reload schedules and books for the new range.
 */
package com.zenrovel.topden.ui.calendar;

import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.utils.DateUtils;

import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;

class WeekLoader implements Observable.OnSubscribe {
    final CalendarPresenter presenter;
    final String date;

    WeekLoader(CalendarPresenter presenter, String date) {
        this.presenter = presenter;
        this.date = date;
    }

    public void call(Object obj) {
        Subscriber<Object> subscriber = (Subscriber) obj;
        synchronized (this.presenter.weeks) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtils.strToDate(this.date, "yyyy-MM-dd"));
            // Moves back two weeks and then back by DateUtils.weekMonToStart days. The loop adds
            // one day before writing each date, so the first written date is the day after the
            // point reached here.
            cal.add(Calendar.WEEK_OF_YEAR, -2);
            cal.add(Calendar.DAY_OF_MONTH, -DateUtils.weekMonToStart(cal));
            for (int weekIdx = 0; weekIdx < 5; weekIdx++) {
                String[] dateList = new String[7];
                for (int dayIdx = 0; dayIdx < 7; dayIdx++) {
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    dateList[dayIdx] = DateUtils.dateToStr(cal.getTime(), "yyyy-MM-dd");
                }
                CalendarData week = new CalendarData();
                week.setBookDates(dateList);
                // set replaces existing entries, so weeks must already hold five; the presenter's
                // constructor fills them.
                this.presenter.weeks.set(weekIdx, week);
            }
            cal.setTime(DateUtils.strToDate(this.presenter.weeks.get(4).getStartDate(),
                    "yyyy-MM-dd"));
            cal.add(Calendar.DAY_OF_MONTH, 6);
            this.presenter.endDate = DateUtils.dateToStr(cal.getTime(), "yyyy-MM-dd");
            ((WorkCalendarViewImpl) this.presenter.view).scrollToWeek(2);
            subscriber.onNext(1);
            subscriber.onCompleted();
        }
    }
}
