/*
 * Turns the timestamp picked in the date-time dialog into the book's date and time strings, shows
 * them on the activity and enables submit.
 */
package com.zenrovel.topden.ui.book.bookedit;

import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.widget.datetimepicker.DateTimeDialog;

class BookDatePickerListener implements DateTimeDialog.DateTimePickerListener {
    final BookEditActivity activity;

    BookDatePickerListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimePickerListener(long current) {
        // round down to a 15-minute slot
        long rounded = current / 900000L * 900000L;
        // Both strings come from the rounded value; 900000 ms is 15 minutes, so a pick at 10:07:30
        // formats as 10:00:00.
        String bookDate = DateUtils.date2Str(rounded, DateUtils.FORMAT_yyyy_MM_dd);
        String bookTime = DateUtils.date2Str(rounded, DateUtils.FORMAT_HH_mm_ss);

        activity.setSubmitEnabled(true);
        activity.book.setBookDate(bookDate);
        activity.book.setBookTime(bookTime);
        activity.dateText.setText(DateUtils.dealBookEditDate(activity.book.getBookDate(), activity.book.getBookTime()));
        // createdTime keeps the raw pick, not the rounded slot written to the book.
        activity.createdTime =current;
    }
}
