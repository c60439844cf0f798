/*
 * Updates the message list once a message's send status is known. It hides the progress text for
 * video and shows a short error toast on failure. It touches views, so it must run on the main
 * thread.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

class MessageStatusRunnable implements Runnable {

    final ChatMessageAdapter adapter;
    final EMMessage message;
    final ChatMessageAdapter.MessageViewHolder holder;

    MessageStatusRunnable(ChatMessageAdapter adapter, EMMessage message, ChatMessageAdapter.MessageViewHolder holder){
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Only video rows have their progress text hidden here.
        if (message.getType() == EMMessage.Type.VIDEO) {
            holder.progressText.setVisibility(View.GONE);
        }
        System.out.println("message status : " + message.status);
        EMMessage.Status status = message.status;
        if (status == EMMessage.Status.SUCCESS) {
        } else if (status == EMMessage.Status.FAIL) {
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.error)
                + adapter.activity.getString(R.string.connect_conflict), Toast.LENGTH_SHORT).show();
        }
        // Runs for every status, so the adapter redraws even while the message is still in
        // progress.
        adapter.notifyDataSetChanged();
    }
}
