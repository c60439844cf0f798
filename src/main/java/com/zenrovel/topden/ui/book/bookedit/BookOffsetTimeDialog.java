/*
 * Stores the length picked in the offset-time dialog as the book's offset and shows it on the
 * activity.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.content.Context;

import com.zenrovel.topden.widget.datetimepicker.OffsetTimeDialog;

class BookOffsetTimeDialog extends OffsetTimeDialog {
    final BookEditActivity activity;

    BookOffsetTimeDialog(BookEditActivity activity, Context context, int hours, int minutes, int gap) {
        super(context, hours, minutes, gap);
        this.activity = activity;
    }

    @Override
    public void onOffsetTimePickerListener(long timeMills, int hours, int minutes) {
        activity.setDurationText(hours,minutes, 15);
        // The minutes argument is counted in 15-minute steps here: hours 1, minutes 2 gives 60 + 2
        // × 15 = 90.
        activity.book.setOffset(minutes * 15 + hours * 60);
        activity.setSubmitEnabled(true);
    }

    @Override
    public void onCancel() {
    }

}
