/*
 * Applies the tooth positions picked in ToothSelectDialog to the book and shows them as text.
 */
package com.zenrovel.topden.ui.book.bookedit;

import java.util.List;

import com.zenrovel.topden.ui.book.ToothSelectDialog;

/**
 * 牙位
 */
class ToothNumsCallback implements ToothSelectDialog.OnSelectionListener {
    final BookEditActivity activity;

    ToothNumsCallback(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<Integer> selection) {
        // The list is stored as given, and the text comes from ToothSelectDialog.describeSelection
        // on the same list.
        activity.book.setToothNums(selection);
        String toothInfo = ToothSelectDialog.describeSelection(selection);
        activity.toothText.setText(toothInfo);
        activity.setSubmitEnabled(true);
    }
}
