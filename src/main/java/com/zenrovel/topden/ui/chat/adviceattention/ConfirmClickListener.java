/*
 * On click, returns the advice text to the caller under the "medicalAdvice" extra with RESULT_OK
 * and closes the activity. The text is fixed when the listener is created.
 */
package com.zenrovel.topden.ui.chat.adviceattention;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final MedicalAdviceAttentionActivity activity;
    final String advice;

    ConfirmClickListener(MedicalAdviceAttentionActivity activity, String advice) {
        this.activity = activity;
        this.advice = advice;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("medicalAdvice", advice);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
