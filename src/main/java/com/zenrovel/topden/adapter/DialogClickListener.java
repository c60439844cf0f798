package com.zenrovel.topden.adapter;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final IMMessageAdapter adapter;
    final int position;

    DialogClickListener(IMMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen dialog item. Item 0 copies and item 1 deletes through the listener;
        // any other index is ignored.
        switch (which) {
            case 0:
                adapter.actionListener.copyMessage(this.position);
                break;
            case 1:
                adapter.actionListener.deleteMessage(this.position);
                break;
            default:
                break;
        }
    }
}
