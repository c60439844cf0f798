/*
 * Receives the chat SDK's send result for one message row and updates that row's progress bar on
 * the UI thread.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

import com.easemob.EMCallBack;

class MessageSendCallback implements EMCallBack {

    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.MessageViewHolder holder;

    MessageSendCallback(ChatMessageAdapter adapter, ChatMessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // Callbacks can arrive off the main thread, so view changes are posted to the activity's
        // UI thread.
        adapter.activity.runOnUiThread(new Runnable() {
            public void run() {
                holder.progressBar.setVisibility(View.INVISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        // On error only the bar is hidden; the list is not refreshed.
        adapter.activity.runOnUiThread(new Runnable() {
            public void run() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
