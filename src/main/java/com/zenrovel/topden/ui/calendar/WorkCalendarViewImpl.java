package com.zenrovel.topden.ui.calendar;

/**
 * What CalendarPresenter and WeekLoader call on their view; WorkCalendarFragment implements it.
 */
public interface WorkCalendarViewImpl extends WorkCalendarView {

    void showError(String message);

    void onClinicsLoaded();

    void scrollToWeek(int position);

    void showLoading(String message);

    void refreshCalendar();

    void refreshWeekList();
}
