/*
 * Mirrors one EMConversation into a RecyclerView. refresh copies the conversation's loaded
 * messages into a private list, and every bind reads from that copy. A row is built in steps: the
 * time line, the sender's avatar and name, a content view chosen by message type, then the send
 * status. Outgoing messages found in CREATE status are handed to the chat manager during binding.
 * Upload progress is polled by a Timer kept on the view holder, and each new bind cancels it so
 * that a recycled row is not updated for a message it no longer shows.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.app.Activity;
import android.content.Context;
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
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ScheduleMessage;
import com.zenrovel.topden.data.bean.TransferMessage;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.SmileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * The messages of one dentist or group conversation, oldest first. Outgoing messages that are
 * still CREATE when bound are sent here; text, image, voice, transfer and schedule messages each
 * get their own look inside one row layout per direction.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

    /**
     * The screen that hosts the list; the message menu hands its choices back to it.
     */
    public interface MessageActionCallback {
    }

    /**
     * View types by direction; onCreateViewHolder uses each one to pick one of the two row
     * layouts.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;

    final Context context;
    final Activity activity;
    /**
     * The same object as activity and context, kept with its own type so the scroll helpers can
     * call getLayoutManager.
     */
    private final ChatWithDentistActivity chatActivity;
    private final EMConversation conversation;
    /**
     * A snapshot that refresh replaces whole. It is empty until refresh is first called, so the
     * list shows nothing before then.
     */
    private List<EMMessage> messages = new ArrayList<>();
    /**
     * The dentist of a one-to-one chat; null in group chats and until the friend is loaded.
     */
    User chatUser;
    MessageActionCallback actionCallback;

    public ChatMessageAdapter(ChatWithDentistActivity activity, String username) {
        this.chatActivity = activity;
        this.activity = activity;
        this.context = activity;
        // The conversation is looked up once by username, and the adapter stays bound to it.
        this.conversation = EMChatManager.getInstance().getConversation(username);
    }

    public void setActionCallback(MessageActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setPeerUser(User user) {
        this.chatUser = user;
    }

    /**
     * Indexes the snapshot, so positions match the state at the last refresh.
     */
    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Rereads the conversation's loaded messages and redraws the list.
     */
    public void refresh() {
        // Copying into a new list means later changes to the conversation's list do not shift
        // positions here until the next refresh.
        messages = new ArrayList<>(conversation.getAllMessages());
        notifyDataSetChanged();
    }

    public void refreshData() {
        refresh();
    }

    /**
     * Rereads the messages and shows the newest one.
     */
    public void refreshLatest() {
        refresh();
        // With no messages, size - 1 would be -1, so the scroll is skipped.
        if (messages.size() > 0) {
            chatActivity.getLayoutManager().scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Rereads the messages and keeps the row at position in view.
     */
    public void notifyItemsChanged(int position) {
        refresh();
        // The range check uses the refreshed size, because refresh may have changed the count; for
        // example, position 5 with 3 messages is not scrolled to. Offset 0 puts the row at the top
        // of the list.
        if (position >= 0 && position < messages.size()) {
            chatActivity.getLayoutManager().scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Menu of a long-pressed message: copy (text only) and delete.
     */
    static void showMessageMenu(ChatMessageAdapter adapter, int type, int position) {
        EMMessage message = adapter.getMessage(position);
        String[] items = message.getType() == EMMessage.Type.TXT
                ? new String[]{"复制消息", "删除消息"}
                : new String[]{"删除消息"};
        final ItemMenuClickListener listener = new ItemMenuClickListener(adapter, position);
        // Maps the dialog's index onto the full menu's index. With copy, 0 means copy and 1 means
        // delete. Without copy, the only item 0 becomes 1, so the listener sees 1 as delete either
        // way.
        final boolean withCopy = items.length == 2;
        ((BaseActivity) adapter.activity).showMenuDialog(null, items, (dialog, which) ->
                listener.onClick(dialog, withCopy ? which : which + 1));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).direct == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SEND ? R.layout.friend_chat_row_send : R.layout.friend_chat_row_receive;
        return new MessageViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        EMMessage message = messages.get(position);
        // A recycled holder may still carry the timer of the message it showed before. Cancelling
        // it first stops that task from writing progress into this row.
        if (holder.progressTimer != null) {
            holder.progressTimer.cancel();
            holder.progressTimer = null;
        }
        bindTime(holder, position, message);
        bindSender(holder, message);

        // Every content view is hidden and the click listeners are reset before the type-specific
        // binder shows one, because a recycled row keeps the state of its previous message.
        holder.textView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.cardLayout.setVisibility(View.GONE);
        holder.contentLayout.setOnClickListener(null);
        holder.contentLayout.setOnLongClickListener(new MessageLongClickListener(this, position));

        // Every type other than image and voice goes through bindText.
        switch (message.getType()) {
            case IMAGE:
                bindImage(holder, message);
                break;
            case VOICE:
                bindVoice(holder, message);
                break;
            default:
                bindText(holder, message);
                break;
        }
        bindStatus(holder, message);
    }

    /**
     * Because of the short-circuit, position 0 never reads an element before it. The time text is
     * formatted from this message's own timestamp.
     */
    private void bindTime(MessageViewHolder holder, int position, EMMessage message) {
        // A time line shows above the first message and wherever the gap to the previous one is
        // large.
        if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(), messages.get(position - 1).getMsgTime())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
    }

    private void bindSender(MessageViewHolder holder, EMMessage message) {
        if (message.direct == EMMessage.Direct.SEND) {
            // When no account is available, a null photo is passed to the avatar loader.
            User me = AccountHelper.getInstance().getAccount();
            ImageLoadHelper.loadAvatar(holder.avatarView, me == null ? null : me.getPhoto());
            holder.avatarView.setOnClickListener(new EmptyClickListener(this));
            holder.nameView.setVisibility(View.GONE);
            return;
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // Group messages carry the sender's name, photo and uid as attributes.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(message.getStringAttribute("nickname", ""));
            ImageLoadHelper.loadAvatar(holder.avatarView, message.getStringAttribute("avatar", null));
            // A missing uid attribute defaults to "0", and an unparsable one is caught, so both
            // cases pass uid 0 to DentistClickListener.
            long uid = 0;
            try {
                uid = Long.parseLong(message.getStringAttribute("uid", "0"));
            } catch (NumberFormatException e) {
                uid = 0;
            }
            holder.avatarView.setOnClickListener(new DentistClickListener(this, uid));
        } else {
            holder.nameView.setVisibility(View.GONE);
            // In one-to-one chats the loaded friend's photo is used. Until setPeerUser supplies
            // the friend, the message's avatar attribute is used instead and the avatar gets an
            // EmptyClickListener.
            String photo = chatUser != null ? chatUser.getPhoto() : message.getStringAttribute("avatar", null);
            ImageLoadHelper.loadAvatar(holder.avatarView, photo);
            holder.avatarView.setOnClickListener(chatUser == null ? new EmptyClickListener(this) : new ChatAvatarClickListener(this));
        }
    }

    private void bindText(MessageViewHolder holder, EMMessage message) {
        // Bodies that are not text bodies give an empty string.
        String text = message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : "";
        // Schedule is tested first, as the message digest does.
        if (EMCommonUtils.isScheduleMessage(text)) {
            // The card shows only the clinic name, and a tap hands the parsed schedule to
            // ScheduleClickListener.
            ScheduleMessage schedule = JSON.parseObject(text, ScheduleMessage.class);
            holder.cardLayout.setVisibility(View.VISIBLE);
            holder.cardTitle.setText("排班信息");
            holder.cardContent.setText(schedule.getClinicName());
            holder.contentLayout.setOnClickListener(new ScheduleClickListener(this, schedule));
        } else if (EMCommonUtils.isTransferMessage(text)) {
            TransferMessage transfer = JSON.parseObject(text, TransferMessage.class);
            holder.cardLayout.setVisibility(View.VISIBLE);
            holder.cardTitle.setText("患者转诊");
            // For example, a sender name X and a patient name Y give "X 向您转诊了患者 Y".
            holder.cardContent.setText(String.format("%s 向您转诊了患者 %s", transfer.getFromDentistName(), transfer.getPatientName()));
            holder.contentLayout.setOnClickListener(new TransferClickListener(this, transfer));
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            // Set as SPANNABLE so the spans returned by SmileUtils.buildSimile are kept.
            holder.textView.setText(SmileUtils.buildSimile(context, text), TextView.BufferType.SPANNABLE);
        }
    }

    private void bindImage(MessageViewHolder holder, EMMessage message) {
        holder.imageView.setVisibility(View.VISIBLE);
        FileMessageBody body = (FileMessageBody) message.getBody();
        String local = body.getLocalUrl();
        // The local path is used only if its file still exists; otherwise the remote url is
        // loaded.
        String source = local != null && new File(local).exists() ? local : body.getRemoteUrl();
        ImageLoadHelper.loadThumbnail(holder.imageView, source, 240);
    }

    private void bindVoice(MessageViewHolder holder, final EMMessage message) {
        holder.voiceLayout.setVisibility(View.VISIBLE);
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        // The length is formatted in the default locale with a trailing quote mark, so 5 becomes
        // 5".
        holder.voiceLength.setText(String.format(Locale.getDefault(), "%d\"", body.getLength()));
        // The listener captures this message, so it has to be set on every bind, which the reset
        // in onBindViewHolder makes sure of.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(message);
            }
        });
    }

    /**
     * Plays the local file when there is one, otherwise downloads the remote one first. A second
     * tap on the playing voice stops it.
     */
    private void playVoice(EMMessage message) {
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        // The message is marked as listened before playback, even when it has neither a local file
        // nor a remote url.
        message.setListened(true);
        String local = body.getLocalUrl();
        if (local != null && new File(local).exists()) {
            VoicePlayer.getInstance().playLocal(local);
        } else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
            // A remote voice is played once onFileReady reports a local path; onStop does nothing
            // here.
            VoicePlayer.getInstance().play(body.getRemoteUrl(), new VoicePlayer.PlaybackListener() {
                @Override
                public void onFileReady(String localPath) {
                    VoicePlayer.getInstance().playLocal(localPath);
                }

                @Override
                public void onStop() {
                }
            });
        }
    }

    private void bindStatus(final MessageViewHolder holder, final EMMessage message) {
        // The status views are reset first, so received rows and finished sends show none of them.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.failView.setVisibility(View.GONE);
        if (message.direct != EMMessage.Direct.SEND) {
            return;
        }
        switch (message.status) {
            // Binding a message in CREATE status is what starts its send.
            case CREATE:
                holder.progressBar.setVisibility(View.VISIBLE);
                send(holder, message);
                break;
            case INPROGRESS:
                // A text message in progress shows only the spinner. Other types poll every 500 ms
                // starting at once: voice uses ProgressUpdateLocalizedTask and the rest use
                // ProgressUpdateTask. The timer is stored on the holder so that the next bind can
                // cancel it.
                if (message.getType() == EMMessage.Type.TXT) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    Timer timer = new Timer();
                    timer.schedule(message.getType() == EMMessage.Type.VOICE
                            ? new ProgressUpdateLocalizedTask(this, holder, message, timer)
                            : new ProgressUpdateTask(this, holder, message, timer), 0, 500);
                    holder.progressTimer = timer;
                }
                break;
            case FAIL:
                // SUCCESS and any other status leave every status view hidden.
                holder.failView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void send(final MessageViewHolder holder, final EMMessage message) {
        // A text message reports through MessageSendCallback and gets no progress timer.
        if (message.getType() == EMMessage.Type.TXT) {
            EMChatManager.getInstance().sendMessage(message, new MessageSendCallback(this, holder));
            return;
        }
        // Files upload with progress; the row is redrawn once the upload ends either way.
        final Timer timer = new Timer();
        // Starts polling with no delay and a 500 ms period, and the timer is stored on the holder
        // so a rebind can cancel it.
        timer.schedule(new ProgressUpdateTask(this, holder, message, timer), 0, 500);
        holder.progressTimer = timer;
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Success and error both post the same MessageStatusRunnable to the UI thread.
                // onProgress is ignored, so progress reaches the row only through the timer task.
                activity.runOnUiThread(new MessageStatusRunnable(ChatMessageAdapter.this, message, holder));
            }

            @Override
            public void onError(int code, String error) {
                activity.runOnUiThread(new MessageStatusRunnable(ChatMessageAdapter.this, message, holder));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Used for both row layouts, so each layout must contain every id looked up here, because
     * binding calls methods on these views whatever the message's direction.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final ImageView avatarView;
        final TextView nameView;
        final View contentLayout;
        final TextView textView;
        final ImageView imageView;
        final View voiceLayout;
        final ImageView voiceIcon;
        final TextView voiceLength;
        final View cardLayout;
        final TextView cardTitle;
        final TextView cardContent;
        final ProgressBar progressBar;
        final TextView progressText;
        final ImageView failView;
        /**
         * Set by bindStatus or send and cancelled at the start of the next bind; it is null when
         * no upload is being polled.
         */
        Timer progressTimer;

        MessageViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.chat_row_time);
            avatarView = itemView.findViewById(R.id.chat_row_avatar);
            nameView = itemView.findViewById(R.id.chat_row_name);
            contentLayout = itemView.findViewById(R.id.chat_row_content);
            textView = itemView.findViewById(R.id.chat_row_text);
            imageView = itemView.findViewById(R.id.chat_row_image);
            voiceLayout = itemView.findViewById(R.id.chat_row_voice);
            voiceIcon = itemView.findViewById(R.id.chat_row_voice_icon);
            voiceLength = itemView.findViewById(R.id.chat_row_voice_length);
            cardLayout = itemView.findViewById(R.id.chat_row_card);
            cardTitle = itemView.findViewById(R.id.chat_row_card_title);
            cardContent = itemView.findViewById(R.id.chat_row_card_content);
            progressBar = itemView.findViewById(R.id.chat_row_progress);
            progressText = itemView.findViewById(R.id.chat_row_percentage);
            failView = itemView.findViewById(R.id.chat_row_fail);
        }
    }
}
