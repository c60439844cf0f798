/*
 * The interface is empty; the presenter casts each instance to FollowUpPlanActivity.
 */
package com.zenrovel.topden.ui.followup.followupplan;

public interface FollowUpPlanView {
}
