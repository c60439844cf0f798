/*
 * Records the patient-notification switch on the book and saves it per relation id in
 * AccountConfig, with a phone check before a true value is kept.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.ViewUtils;

class SendToPatientCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BookEditActivity activity;

    SendToPatientCheckListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // As with the doctor switch, a visible guide step 2 and the dismiss view are hidden on any
        // change, including the reset below.
        if (null != activity.guideStep2 && activity.guideStep2.getVisibility() == View.VISIBLE) {
            activity.guideStep2.setVisibility(View.GONE);
            ViewUtils.setVisibility(activity, R.id.guide_dismiss, View.GONE);
        }
        // Checking is refused when TextUtils.isEmpty holds for the patient phone. Resetting the switch runs
        // this listener again with false, which stores false.
        if (isChecked && TextUtils.isEmpty(activity.book.getPatientTel())) {
            activity.sendToPatientSwitch.setChecked(false);
            activity.showToast("不支持座机或未绑定手机号");
            return;
        }
        // Reached only for false or when a patient phone exists, so true is never stored without
        // one.
        activity.book.setSendToPatient(isChecked);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.sendToPatient, activity.book.getRelationId(), isChecked);
    }
}
