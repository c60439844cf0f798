/*
 * Orders plans by total days, which is the number times the DayCounts entry for the unit.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import com.zenrovel.topden.constant.DayCounts;
import com.zenrovel.topden.data.bean.FollowUpPlan;

import java.util.Comparator;

class PlanComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        FollowUpPlan plan1 = (FollowUpPlan) o1;
        FollowUpPlan plan2 = (FollowUpPlan) o2;
        // Every unit used must have an entry in DayCounts. Equal totals compare as 0, and
        // Collections.sort is stable, so such plans keep their order.
        int days1 = plan1.getNumber() * DayCounts.dayCounts.get(plan1.getUnit());
        int days2 = plan2.getNumber() * DayCounts.dayCounts.get(plan2.getUnit());
        return days1 > days2 ? 1 : days1 < days2 ? -1 : 0;
    }
}
