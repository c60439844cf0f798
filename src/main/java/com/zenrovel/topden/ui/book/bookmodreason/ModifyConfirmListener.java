/*
 * Handles the positive button of the modify dialog. It returns the activity's book, already
 * holding the new reason and patient flag, as the "book" extra with RESULT_OK, then closes the
 * activity.
 */
package com.zenrovel.topden.ui.book.bookmodreason;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pt.ptbase.Utils.PTTools;

class ModifyConfirmListener implements View.OnClickListener {
    final BookModReasonActivity activity;

    ModifyConfirmListener(BookModReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // This reads the package-private field at click time, so it picks up the values
        // confirmModify has just written.
        intent.putExtra("book", activity.book);
        activity.setResult(Activity.RESULT_OK, intent);
        PTTools.loge("finish43");
        activity.finish();
    }
}
