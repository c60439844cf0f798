/*
 * Handles the re-record dialog's confirm button. It calls resetVoiceRecord so that the next record
 * tap begins a fresh recording.
 */
package com.zenrovel.topden.ui.circle.askyoutoreply;

import android.view.View;

class ResetRecordClickListener implements View.OnClickListener {
    final AskYouToReplyActivity activity;

    ResetRecordClickListener(AskYouToReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AskYouToReplyActivity.resetVoiceRecord(activity);
    }
}
