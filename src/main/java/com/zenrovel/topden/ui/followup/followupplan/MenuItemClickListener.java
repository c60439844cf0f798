/*
 * Routes the save menu's item clicks. Index 0 saves or updates the current template through
 * saveTemplate, index 1 builds a copy and asks for a new name, and any other index does nothing.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import android.content.DialogInterface;

class MenuItemClickListener implements DialogInterface.OnClickListener {

    final FollowUpPlanActivity activity;

    MenuItemClickListener(FollowUpPlanActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.saveTemplate(activity);
                break;
            case 1:
                activity.showNameDialog(activity.buildCopy(activity));
                break;
        }
    }
}
