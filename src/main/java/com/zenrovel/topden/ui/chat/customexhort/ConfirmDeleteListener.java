/*
 * Handles the positive button of the delete dialog by passing the row position and item id kept in
 * its DeleteClickListener to CustomExhortManageActivity.deleteExhort.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        if (deleteListener.adapter.listener != null) {
            ((CustomExhortManageActivity) deleteListener.adapter.listener).deleteExhort(deleteListener.position, deleteListener.exhort.id);
        }
    }
}
