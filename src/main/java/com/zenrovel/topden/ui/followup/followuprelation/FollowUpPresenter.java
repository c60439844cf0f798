/*
 * Holds the view that FollowUpListCallback reads to reach the list screen.
 */
package com.zenrovel.topden.ui.followup.followuprelation;

import com.zenrovel.topden.ui.BasePresenter;

public class FollowUpPresenter extends BasePresenter {

    FollowUpView view;

    public FollowUpPresenter(FollowUpView view) {
        this.view = view;
    }

}
