/*
 * Repeating timer task that shows a message row's send progress. On success it hides the
 * indicators; on failure it hides them, shows the status view and a long toast. It cancels its
 * timer in both cases.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

import java.util.Timer;
import java.util.TimerTask;

class MessageSendProgressTask extends TimerTask {
    final IMMessageAdapter adapter;
    final IMMessageAdapter.MessageViewHolder holder;
    final EMMessage message;
    final Timer timer;

    MessageSendProgressTask(IMMessageAdapter adapter, IMMessageAdapter.MessageViewHolder holder, EMMessage message, Timer timer) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Work is handed to the UI thread because TimerTask.run executes on the timer's background
        // thread.
        adapter.activity.runOnUiThread(new Runnable() {
            public void run() {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentageView.setVisibility(View.VISIBLE);
                // String.format with %d%% prints a progress of 7 as "7%".
                holder.percentageView.setText(String.format("%d%%",message.progress));

                // Both indicators are made visible first and hidden again in the same pass, so
                // only the final state is drawn. While the status is neither outcome, the timer
                // keeps firing.
                if (message.status == EMMessage.Status.SUCCESS) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageView.setVisibility(View.GONE);
                    timer.cancel();
                } else if (message.status == EMMessage.Status.FAIL) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.send_fail) + adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_LONG)
                            .show();
                    timer.cancel();
                }
            }
        });
    }
}
