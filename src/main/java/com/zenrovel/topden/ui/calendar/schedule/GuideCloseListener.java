/*
 * Click handler for the share-clinic guide's close button: hides the guide and stores
 * guideScheduleToShare as true.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.ViewUtils;

class GuideCloseListener implements View.OnClickListener {
    final ScheduleActivity activity;

    GuideCloseListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewUtils.setVisibility(this.activity, R.id.stub_guide_shadows, View.GONE);
        // With this flag set, ScheduleActivity.handleSaveResult no longer shows the guide after a
        // save.
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleToShare, true);
    }
}
