/*
 * Timer task that copies an uploading message's progress into its row on each run, until the
 * message succeeds or fails, and then cancels its own timer. Each run posts its work to the UI
 * thread, because the timer thread must not touch views. On failure the row shows its fail view
 * and a short error toast.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

class ProgressUpdateLocalizedTask extends TimerTask { // 进度更新

    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.MessageViewHolder holder;
    final EMMessage message;
    final Timer timer;

    ProgressUpdateLocalizedTask(ChatMessageAdapter adapter, ChatMessageAdapter.MessageViewHolder holder, EMMessage message, Timer timer) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public void run() {
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                // Formats with the default locale, so progress 42 gives "42%" written with that
                // locale's digits.
                holder.progressText.setText(String.format(Locale.getDefault(), "%d%%", message.progress));

                EMMessage.Status status = message.status;
                if (status == EMMessage.Status.SUCCESS) {
                    // GONE frees the row's space once sending succeeds.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    timer.cancel();
                } else if (status == EMMessage.Status.FAIL) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.failView.setVisibility(View.VISIBLE);
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.error) + adapter
                            .activity.getString(R.string.connect_conflict), Toast.LENGTH_SHORT).show();
                    // Cancelling inside the UI runnable ends the timer only after the final state
                    // has been drawn.
                    timer.cancel();
                }
            }
        });
    }
}
