/*
 * Polls a sending message on each Timer tick. It posts to the UI thread to show the progress bar
 * and a percentage taken from message.progress. When the status reaches SUCCESS or FAIL it hides
 * both views and cancels the given timer, which ends the polling. FAIL also shows the status view
 * and a toast. The timer passed in must be the one this task runs on, or cancel will not stop it.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;

import java.util.Timer;
import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final IMMessageAdapter adapter;
    final IMMessageAdapter.MessageViewHolder holder;
    final EMMessage message;
    final Timer timer;

    ProgressTimerTask(IMMessageAdapter adapter, IMMessageAdapter.MessageViewHolder holder, EMMessage message, Timer timer) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Timer ticks run on a background thread, and views may only be changed on the main
        // thread.
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentageView.setVisibility(View.VISIBLE);
                // "%%" prints a literal percent sign, so progress 42 shows as "42%".
                holder.percentageView.setText(String.format("%d%%", message.progress));
                // Any other status leaves both views visible, and the timer fires again.
                if (message.status == EMMessage.Status.SUCCESS) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.percentageView.setVisibility(View.INVISIBLE);
                    // Cancelling stops every later run of this timer, so no further ticks update
                    // the row.
                    timer.cancel();
                }
                else if (message.status == EMMessage.Status.FAIL) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.percentageView.setVisibility(View.INVISIBLE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.send_fail) + adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                    timer.cancel();
                }
            }
        });
    }
}
