/*
 * Adapts one IM conversation to a RecyclerView of sent and received rows. The constructor and
 * refresh copy the conversation's message list into messages, and item count, view type and
 * binding all read that copy, so rows change only on the next refresh call. onBindViewHolder first
 * hides every optional view, then hands the row to bindImage, bindVoice or bindText by message
 * type; text and voice finish in bindSendState. Binding has side effects: a sent message whose
 * status is CREATE when its row binds is passed to the IM client's sendMessage, and image uploads
 * start a 500 ms timer kept on the holder, which the next bind of that holder cancels. Scrolling
 * in refreshLatest and refreshAt works only after onAttachedToRecyclerView has stored the
 * RecyclerView.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.chat.ChatImageLoader;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ScheduleMessage;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.ShowBigImage;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.SmileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * The message list of one IM conversation (a patient's chat and the chat with the admin). Rows
 * show text, schedule cards, pictures and voice, sent on the right and received on the left. A
 * sent message still in CREATE is handed to the IM client when its row is bound, which is how the
 * screens send: they add the message to the conversation and refresh this adapter.
 */
public class IMMessageAdapter extends RecyclerView.Adapter<IMMessageAdapter.MessageViewHolder> {

    /**
     * The long-press menu of a text row: item 0 copies, item 1 deletes.
     */
    public interface OnMessageActionListener {
        /**
         * Receives the adapter position of the long-pressed row, which is an index into the
         * current snapshot rather than into the live conversation.
         */
        void copyMessage(int position);

        void deleteMessage(int position);
    }

    /**
     * The view types returned by getItemViewType; onCreateViewHolder uses them to choose the sent
     * or the received row layout.
     */
    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND = 1;

    /**
     * activity and context hold the same object: activity serves the menu dialog and the
     * runOnUiThread calls, context serves inflation and starting activities.
     */
    final BaseActivity activity;
    final Context context;
    private final String username;
    /**
     * Fetched once in the constructor; every later refresh copies its messages again.
     */
    private final EMConversation conversation;
    /**
     * Snapshot of the conversation's loaded messages, taken on each refresh.
     */
    private List<EMMessage> messages = new ArrayList<>();
    /**
     * While this is null, received rows show the app icon as their avatar. Rows already bound keep
     * the icon until they are rebound after setPatient.
     */
    Relation patient;
    /**
     * Optional; when it is null, long-pressing a text row does nothing.
     */
    OnMessageActionListener actionListener;
    /**
     * Stays null until onAttachedToRecyclerView runs; until then refreshLatest and refreshAt only
     * refresh and do not scroll.
     */
    private RecyclerView recyclerView;

    public IMMessageAdapter(BaseActivity activity, String username) {
        this.activity = activity;
        this.context = activity;
        this.username = username;
        this.conversation = EMChatManager.getInstance().getConversation(username);
        // The first snapshot is taken here, so the list has rows before any refresh call.
        this.messages = new ArrayList<>(conversation.getAllMessages());
    }

    /**
     * Shows the long-press menu of the row at position. Type 0 is a text message, the only kind
     * that offers copying.
     */
    static void onMessageLongClick(IMMessageAdapter adapter, int type, int position) {
        if (type != 0 || adapter.actionListener == null) {
            return;
        }
        // The order of this array is what gives copy index 0 and delete index 1 in
        // OnMessageActionListener.
        adapter.activity.showMenuDialog(adapter.activity.getString(R.string.chat_message_menu_title),
                new String[] { adapter.activity.getString(R.string.chat_message_copy),
                        adapter.activity.getString(R.string.chat_message_delete) },
                new DialogClickListener(adapter, position));
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.actionListener = listener;
    }

    public void setPatient(Relation patient) {
        this.patient = patient;
    }

    public EMMessage getItem(int position) {
        // Reads the snapshot, so it matches the positions on screen since the last refresh; a
        // position outside it throws IndexOutOfBoundsException.
        return messages.get(position);
    }

    /**
     * Takes a new snapshot of the conversation and redraws every row.
     */
    public void refresh() {
        // Copying, rather than keeping the conversation's own list, holds the count steady between
        // refreshes.
        messages = new ArrayList<>(conversation.getAllMessages());
        // Rebinds every visible row, which also re-runs the send step for any sent message still
        // in CREATE.
        notifyDataSetChanged();
    }

    /**
     * Refreshes and shows the newest message.
     */
    public void refreshLatest() {
        refresh();
        // The size check skips scrolling on an empty list, where size - 1 would be -1.
        if (recyclerView != null && messages.size() > 0) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Refreshes and shows the row at position (the last row when position is past the end).
     */
    public void refreshAt(int position) {
        refresh();
        if (recyclerView != null && messages.size() > 0) {
            // Clamps the position into [0, size - 1]: with 10 messages, refreshAt(25) scrolls to 9
            // and refreshAt(-3) scrolls to 0.
            recyclerView.scrollToPosition(Math.max(0, Math.min(position, messages.size() - 1)));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the direction decides the view type; message kinds share one row layout and are
        // told apart by visibility.
        return messages.get(position).direct == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SEND ? R.layout.row_chat_message_sent : R.layout.row_chat_message_received;
        return new MessageViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        EMMessage message = messages.get(position);
        // Holders are recycled, so a timer started for the message this holder showed before is
        // stopped before any view is touched.
        if (holder.progressTimer != null) {
            holder.progressTimer.cancel();
            holder.progressTimer = null;
        }

        // A time stamp heads the first row and every row sent 30 s or more after the one above it.
        if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(), messages.get(position - 1).getMsgTime())) {
            holder.timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.timestampView.setVisibility(View.VISIBLE);
        } else {
            holder.timestampView.setVisibility(View.GONE);
        }

        bindAvatar(holder, message);

        // A recycled holder may still show the parts of another message kind; everything is hidden
        // here and each binder turns back on only what it needs.
        holder.textView.setVisibility(View.GONE);
        holder.scheduleView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.voiceView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.percentageView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
        // findViewById yields null when the inflated layout has no unread marker, hence the null
        // check here and in bindVoice.
        if (holder.unreadVoiceView != null) {
            holder.unreadVoiceView.setVisibility(View.GONE);
        }

        // IMAGE and VOICE have their own binders; every other type falls through to bindText.
        switch (message.getType()) {
            case IMAGE:
                bindImage(holder, message);
                break;
            case VOICE:
                bindVoice(holder, message);
                break;
            default:
                bindText(holder, message, position);
                break;
        }
    }

    private void bindAvatar(MessageViewHolder holder, EMMessage message) {
        if (message.direct == EMMessage.Direct.SEND) {
            // getAccount may return null here, and the loader then receives a null photo.
            User account = AccountHelper.getInstance().getAccount();
            ImageLoadHelper.loadCircleAvatar(holder.avatarView, account == null ? null : account.getPhoto());
            // Each branch sets a listener, so a recycled avatar never keeps the patient click of
            // an earlier row.
            holder.avatarView.setOnClickListener(new NoopClickListener(this));
        } else if (patient != null) {
            ImageLoadHelper.loadCircleAvatar(holder.avatarView, patient.getAvatar());
            holder.avatarView.setOnClickListener(new PatientClickListener(this));
        } else {
            // No patient: the assistant (admin) conversation shows the app icon.
            ImageLoadHelper.loadCircleResource(holder.avatarView, R.mipmap.ico_app);
            holder.avatarView.setOnClickListener(new NoopClickListener(this));
        }
    }

    private void bindText(MessageViewHolder holder, EMMessage message, int position) {
        // A body that is not a TextMessageBody is treated as empty content.
        String content = message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : "";
        if (EMCommonUtils.isScheduleMessage(content)) {
            // Content recognized as a schedule is parsed from JSON into a ScheduleMessage and
            // shown as a clinic card instead of as text.
            ScheduleMessage schedule = JSON.parseObject(content, ScheduleMessage.class);
            holder.scheduleView.setVisibility(View.VISIBLE);
            holder.scheduleClinicView.setText(schedule.getClinicName());
            holder.scheduleView.setOnClickListener(new WebViewClickListener(this, schedule));
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(SmileUtils.buildSimile(context, content), TextView.BufferType.SPANNABLE);
            // The position is captured when the row binds; it stays valid because refresh always
            // rebinds every row.
            holder.textView.setOnLongClickListener(new MessageLongClickListener(this, position));
        }
        // Text and schedule rows share the send-state handling with voice rows; image rows handle
        // send state in bindImage.
        bindSendState(holder, message);
    }

    private void bindVoice(final MessageViewHolder holder, final EMMessage message) {
        final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        holder.voiceView.setVisibility(View.VISIBLE);
        // For example, a length of 7 shows as 7".
        holder.voiceLengthView.setText(body.getLength() + "\"");
        // The unread marker appears only for received voice that has not been listened to, and
        // only in a layout that has the marker.
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened() && holder.unreadVoiceView != null) {
            holder.unreadVoiceView.setVisibility(View.VISIBLE);
        }
        holder.voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(message, body);
            }
        });
        bindSendState(holder, message);
    }

    /**
     * Plays the local recording when there is one, else fetches the remote file first.
     */
    private void playVoice(EMMessage message, VoiceMessageBody body) {
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            // The message is marked before playback starts, and the full rebind that follows hides
            // its unread marker.
            message.setListened(true);
            notifyDataSetChanged();
        }
        String local = body.getLocalUrl();
        // A local path is used only while the file still exists. Otherwise the remote URL is
        // tried, and when neither is available nothing plays.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            VoicePlayer.getInstance().playLocal(local);
        } else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
            VoicePlayer.getInstance().play(body.getRemoteUrl(), new VoicePlayer.PlaybackListener() {
                @Override
                public void onFileReady(String localPath) {
                    // The local path reported by onFileReady is played the same way as a local
                    // recording.
                    VoicePlayer.getInstance().playLocal(localPath);
                }

                @Override
                public void onStop() {
                }
            });
        }
    }

    private void bindImage(MessageViewHolder holder, final EMMessage message) {
        final ImageMessageBody body = (ImageMessageBody) message.getBody();
        holder.imageView.setVisibility(View.VISIBLE);
        // The placeholder is set first so a recycled holder never shows the previous message's
        // picture while the new one loads.
        holder.imageView.setImageResource(R.drawable.chat_image_default);
        String local = body.getLocalUrl();
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            // The picture is on the device (sent, or received and opened): a scaled thumbnail,
            // which opens the big image when tapped.
            new ChatImageLoader().execute(local, local, body.getRemoteUrl(), message.getChatType(),
                    holder.imageView, activity, message);
        } else if (!TextUtils.isEmpty(body.getThumbnailUrl())) {
            // With no local file, the remote thumbnail is loaded, and a tap opens ShowBigImage
            // with the remote path under the "remotepath" extra.
            ImageLoadHelper.loadThumbnail(holder.imageView, body.getThumbnailUrl(), 160);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("remotepath", body.getRemoteUrl());
                    context.startActivity(intent);
                }
            });
        }
        // Received images stop here; the send states below apply only to outgoing images.
        if (message.direct != EMMessage.Direct.SEND) {
            return;
        }
        switch (message.status) {
            case CREATE:
                // Upload and send; a timer mirrors the upload progress onto the row.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentageView.setVisibility(View.VISIBLE);
                holder.percentageView.setText("0%");
                EMChatManager.getInstance().sendMessage(message, new MessageSendCallback(this, holder));
                Timer timer = new Timer();
                timer.schedule(new ProgressTimerTask(this, holder, message, timer), 0, 500);
                // Storing the timer on the holder is what lets the next onBindViewHolder cancel
                // it.
                holder.progressTimer = timer;
                break;
            case INPROGRESS:
                // An upload already running when the row binds is not sent again; only its
                // progress is polled, every 500 ms.
                Timer progressTimer = new Timer();
                progressTimer.schedule(new MessageSendProgressTask(this, holder, message, progressTimer), 0, 500);
                holder.progressTimer = progressTimer;
                break;
            case FAIL:
                holder.statusView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sent text and voice: a message in CREATE is sent now; the row shows the progress bar while
     * sending and the failed mark after a failure.
     */
    private void bindSendState(final MessageViewHolder holder, final EMMessage message) {
        if (message.direct != EMMessage.Direct.SEND) {
            return;
        }
        switch (message.status) {
            case CREATE:
                holder.progressBar.setVisibility(View.VISIBLE);
                // Both outcomes go through runOnUiThread, so the row update runs on the UI thread
                // whichever thread calls back.
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        activity.runOnUiThread(new MessageStatusRunnable(IMMessageAdapter.this, message, holder));
                    }

                    @Override
                    public void onError(int code, String error) {
                        activity.runOnUiThread(new MessageStatusRunnable(IMMessageAdapter.this, message, holder));
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                break;
            case INPROGRESS:
                // An in-progress message keeps its spinner, and no second send is started.
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            case FAIL:
                holder.statusView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up each row view once, at inflation. The sent and received layouts are read through
     * the same ids.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView timestampView;
        final ImageView avatarView;
        final TextView textView;
        final View scheduleView;
        final TextView scheduleClinicView;
        final ImageView imageView;
        final View voiceView;
        final TextView voiceLengthView;
        final View unreadVoiceView;
        final ProgressBar progressBar;
        final TextView percentageView;
        final ImageView statusView;
        /**
         * Unlike the views, this field changes: an image row sets it when polling starts, and each
         * bind cancels and clears it.
         */
        Timer progressTimer;

        MessageViewHolder(View itemView) {
            super(itemView);
            timestampView = (TextView) itemView.findViewById(R.id.tv_chat_timestamp);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_chat_avatar);
            textView = (TextView) itemView.findViewById(R.id.tv_chat_content);
            scheduleView = itemView.findViewById(R.id.ll_chat_schedule);
            scheduleClinicView = (TextView) itemView.findViewById(R.id.tv_chat_schedule_clinic);
            imageView = (ImageView) itemView.findViewById(R.id.iv_chat_picture);
            voiceView = itemView.findViewById(R.id.ll_chat_voice);
            voiceLengthView = (TextView) itemView.findViewById(R.id.tv_chat_voice_length);
            unreadVoiceView = itemView.findViewById(R.id.iv_chat_voice_unread);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_chat_sending);
            percentageView = (TextView) itemView.findViewById(R.id.tv_chat_percentage);
            statusView = (ImageView) itemView.findViewById(R.id.iv_chat_msg_status);
        }
    }
}
