/*
 * Closes the chat screen's extra and expression panels and resets the expression button to its
 * normal smile image, whatever view was clicked.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

import com.zenrovel.topden.R;

/**
 * Hides the extra panel and the expression panel.
 *
 */
class HideViewsClickListener implements View.OnClickListener {

    final ChatWithDentistActivity activity;

    HideViewsClickListener(ChatWithDentistActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.extraPanel.setVisibility(View.GONE);
        // Resetting the icon keeps the button in line with the panel, which is now hidden.
        activity.expressionButton.setBackgroundResource(R.drawable
            .chat_bottom_smile_nor);
        activity.expressionPanel.setVisibility(View.GONE);
    }
}
