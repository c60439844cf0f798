/*
 * Empty marker type that the plan screen implements as its view.
 */
package com.zenrovel.topden.ui.followup.followupplanrelation;

public interface FollowUpPlanView {
}
