/*
 * Hands a click to activity.uploadImages with the argument 0; nothing else happens here.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.view.View;

class ToothSelectClickListener implements View.OnClickListener {

    final BookEditActivity activity;

    ToothSelectClickListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.uploadImages(0);
    }
}
