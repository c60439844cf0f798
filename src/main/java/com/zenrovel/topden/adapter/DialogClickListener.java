package com.zenrovel.topden.adapter;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final MessageAdapter2 adapter;
    final int position;

    DialogClickListener(MessageAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen dialog item. Items 0 and 1 go to the two listener
        // callbacks; any other index is ignored.
        switch (which) {
            case 0:
                adapter.actionListener.onFirstItemClick(this.position);
                break;
            case 1:
                adapter.actionListener.onSecondItemClick(this.position);
                break;
            default:
                break;
        }
    }
}
