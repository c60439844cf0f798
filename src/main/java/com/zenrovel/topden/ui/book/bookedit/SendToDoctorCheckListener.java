/*
 * Records the doctor-notification switch on the book and saves it per relation id in
 * AccountConfig.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.view.View;
import android.widget.CompoundButton;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.ViewUtils;

class SendToDoctorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BookEditActivity activity;

    SendToDoctorCheckListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change of the switch while guide step 2 is visible also hides that step and the
        // dismiss view.
        if (null != activity.guideStep2 && activity.guideStep2.getVisibility() == View.VISIBLE) {
            activity.guideStep2.setVisibility(View.GONE);
            ViewUtils.setVisibility(activity, R.id.guide_dismiss, View.GONE);
        }
        activity.book.setSendToDoctor(isChecked);
        // Saved under the book's relation id, so each relation keeps its own choice.
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.sendToDoctor, activity.book.getRelationId(), isChecked);
    }
}
