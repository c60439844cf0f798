/*
 * Timer task that polls an Easemob message's progress and status and mirrors them in a message
 * row's progress bar, percentage text and status view. It stops its timer once the message
 * succeeds or fails.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

class MessageProgressTask extends TimerTask {
    final IMMessageAdapter adapter;
    final IMMessageAdapter.MessageViewHolder holder;
    final EMMessage message;
    final Timer timer;

    MessageProgressTask(IMMessageAdapter adapter, IMMessageAdapter.MessageViewHolder holder, EMMessage message, Timer timer) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public void run() {
        // The timer runs on its own thread, so view updates are posted to the activity's UI
        // thread.
        adapter.activity.runOnUiThread(new Runnable() {
            public void run() {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentageView.setVisibility(View.VISIBLE);
                // MessageFormat turns a progress of 45 into "45%".
                holder.percentageView.setText(MessageFormat.format("{0}%",message.progress));

                // Any other status leaves the indicators visible, and the next tick repeats this.
                // Cancelling also stops every other task on the same timer.
                if (message.status == EMMessage.Status.SUCCESS) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageView.setVisibility(View.GONE);
                    timer.cancel();
                } else if (message.status == EMMessage.Status.FAIL) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.send_fail) + adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT)
                            .show();
                    timer.cancel();
                }
            }
        });
    }
}
