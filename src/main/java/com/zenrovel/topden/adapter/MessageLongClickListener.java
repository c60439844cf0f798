package com.zenrovel.topden.adapter;

import android.view.View;

/**
 * Long-press handler that forwards its stored position to IMMessageAdapter.onMessageLongClick,
 * with a fixed 0 as the second argument.
 */
class MessageLongClickListener implements View.OnLongClickListener {
    final IMMessageAdapter owner;
    final int position;

    MessageLongClickListener(IMMessageAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        IMMessageAdapter.onMessageLongClick(owner, 0, position);
        // Returning true consumes the long press.
        return true;
    }
}
