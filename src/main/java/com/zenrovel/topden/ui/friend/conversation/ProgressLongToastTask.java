/*
 * Timer task that copies an uploading message's progress into its row on each run, until the
 * message succeeds or fails, and then cancels its own timer. Each run posts its work to the UI
 * thread, because the timer thread must not touch views. On failure the row shows its fail view
 * and a long error toast.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

import java.util.Timer;
import java.util.TimerTask;

class ProgressLongToastTask extends TimerTask { // 进度更新

    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.MessageViewHolder holder;
    final EMMessage message;
    final Timer timer;

    ProgressLongToastTask(ChatMessageAdapter adapter, ChatMessageAdapter.MessageViewHolder holder, EMMessage message, Timer timer) {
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
                // Progress 42 shows as "42%"; the doubled percent sign prints one literal percent.
                holder.progressText.setText(String.format("%d%%", message.progress));

                EMMessage.Status status = message.status;
                if (status == EMMessage.Status.SUCCESS) {
                    // GONE removes the bar and the text from the layout once the message is sent.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    // Cancelling stops further runs; any other status keeps the timer going.
                    timer.cancel();
                } else if (status == EMMessage.Status.FAIL) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.failView.setVisibility(View.VISIBLE);
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.error) + adapter
                            .activity.getString(R.string.connect_conflict), Toast.LENGTH_LONG).show();
                    timer.cancel();
                }
            }
        });
    }
}
