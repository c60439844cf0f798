/*
 * Send callback for a chat message that hides the row's progress bar when sending ends. Success
 * also refreshes the whole list, error does not, and progress reports are ignored.
 */
package com.zenrovel.topden.adapter;

import android.view.View;

import com.easemob.EMCallBack;

class MessageSendCallback implements EMCallBack {
    final IMMessageAdapter adapter;
    final IMMessageAdapter.MessageViewHolder holder;

    MessageSendCallback(IMMessageAdapter adapter, IMMessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // Posting to the UI thread lets this callback run on any thread while views are touched
        // only on the UI thread.
        adapter.activity.runOnUiThread(new Runnable() {
            public void run() {
                holder.progressBar.setVisibility(View.INVISIBLE);
                // 发送成功后更新一下ui
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(int code, String error) {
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
