/*
 * Updates a chat message row after its send finishes. For video messages it hides the percentage
 * text. On FAIL it shows a toast made of the send_fail and connect_failuer_toast strings. It then
 * redraws the whole list. Because it touches views and shows a toast, it has to run on the main
 * thread.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

class MessageStatusRunnable implements Runnable {
    final IMMessageAdapter adapter;
    final EMMessage message;
    final IMMessageAdapter.MessageViewHolder holder;

    MessageStatusRunnable(IMMessageAdapter adapter, EMMessage message, IMMessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (message.getType() == EMMessage.Type.VIDEO) {
            holder.percentageView.setVisibility(View.GONE);
        }

        System.out.println("message status : " + message.status);
        if (message.status == EMMessage.Status.SUCCESS) {

        }
        else if (message.status == EMMessage.Status.FAIL) {
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.send_fail) + adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
        }
        // Runs for every status, so the list rebinds and reflects the message's new state.
        adapter.notifyDataSetChanged();
    }
}
