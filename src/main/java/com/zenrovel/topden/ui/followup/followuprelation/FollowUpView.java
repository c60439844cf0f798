/*
 * Empty marker type that the follow-up list screen implements as its view.
 */
package com.zenrovel.topden.ui.followup.followuprelation;

public interface FollowUpView {

}
