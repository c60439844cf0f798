/*
 * Turns incoming chat messages into stored conversations and alerts. A single message is routed by
 * chat type and sender: to a relation lookup, to a dentist conversation task, or to a group
 * lookup. A batch first keeps only the newest message per sender or group. Patient and dentist
 * batches are then each resolved through a repository and saved, and each group goes through the
 * single-message group path. A group lookup ends in notifyGroup, which saves a group conversation
 * and posts an RxBus event. init must run first, because the routing methods read the context it
 * stores.
 */
package com.zenrovel.topden.easemob.applib.message;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import androidx.core.app.AppUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.ConversationRepository;
import com.zenrovel.topden.repository.FriendRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.model.DentistConversationModel;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.model.GroupMemberModel;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageNotifier {

    /**
     * Parallel arrays of seven entries, where index i in one matches index i in the other. The
     * last entry of each is a template with %1 and %2 placeholders.
     */
    protected final static String[] msg_eng = {"sent a message", "sent a picture", "sent a voice",
            "sent location message", "sent a video", "sent a file",
            "%1 contacts sent %2 messages"};
    protected final static String[] msg_ch = {"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频",
            "发来一个文件", "%1：%2"};
    /**
     * These fields stay null until init runs. cancelNotification and vibrateAndPlayTone check for
     * null; the routing methods read context without a check.
     */
    protected NotificationManager notificationManager = null;

    protected Context context;
    protected String packageName;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected Uri toneUri;

    /**
     * For group messages the recipient is the group esname. An "admin" sender is handed to
     * DentistGroupTask instead of the member lookup below, and the foreground flag is not used on
     * either path.
     */
    private void notifyGroupMessage(EMMessage message, final boolean foreground) {
        final long uid = AccountHelper.getInstance().getUid();
        final String esname = message.getTo();
        String from = message.getFrom();
        if ("admin".equals(from)) {
            new DentistGroupTask(this, uid, esname).execute();
            return;
        }
        // A non-admin group sender must be a numeric id, because Long.valueOf throws
        // NumberFormatException otherwise, before any lookup starts.
        Long sender = Long.valueOf(from);
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                DentistGroupModel model = new DentistGroupModel();
                // The cache is tried before the network. A failed status or an empty list ends in
                // null.
                QueryResult<List<IMDentistGroup>> group = model.queryDentistGroups(ModelImp.NetMode.FROM_CACHE_OR_NET, uid, esname);
                if (group.getStatus() != Result.API_STATUS_FAILED && !group.getData().isEmpty()) {
                    IMDentistGroup dentistGroup = group.getData().get(0);
                    GroupMemberModel groupMemberModel = new GroupMemberModel();
                    // Only the first matching group is used. The member lookup requires an OK
                    // status, which is stricter than the not-failed check on the group query.
                    QueryResult<List<IMDentistGroupMember>> result = groupMemberModel.getGroupMembers(ModelImp.NetMode.FROM_CACHE_OR_NET, dentistGroup.getId(), sender);
                    if (result.getStatus() == Result.API_STATUS_OK && !result.getData().isEmpty()) {
                        IMDentistGroupMember groupMember = result.getData().get(0);
                        // The group is attached to the member so that onResult can reach it
                        // through the single returned object.
                        groupMember.setDentistGroup(dentistGroup);
                        return groupMember;
                    }
                }
                return null;
            }

            @Override
            protected void onResult(Throwable throwable, Object o) {
                IMDentistGroupMember member = (IMDentistGroupMember) o;
                if (member != null) {
                    IMDentistGroup dentistGroup = member.getDentistGroup();
                    notifyGroup(dentistGroup);
                }
            }
        }.execute();
    }

    /**
     * Stores the context and the system services the other methods use. It returns this so the
     * call can be chained onto the constructor, as SdkHelper.configureOptions does.
     */
    public MessageNotifier init(Context cxt) {
        context = cxt;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        packageName = context.getApplicationInfo().packageName;

        boolean isCN = Locale.getDefault().getLanguage().equals("zh");

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 2131689474: 应用内资源 id
        toneUri = Uri.parse("android.resource://" + packageName + "/" + 2131689474);
        return this;
    }

    /**
     * A patient message that arrived while the app is in the foreground: vibrate and play the
     * message tone.
     */
    public void notifyPatient(Relation relation, EMMessage message) {
        vibrateAndPlayTone();
    }

    /**
     * A dentist friend's message that arrived while the app is in the foreground: vibrate and
     * play the message tone.
     */
    public void notifyDentist(DentistFriend friend) {
        vibrateAndPlayTone();
    }

    /**
     * Nothing happens in silent mode; vibrate mode only vibrates.
     */
    protected void vibrateAndPlayTone() {
        // With silent mode, or no audio manager, it returns before any vibration.
        if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        if (vibrator != null) {
            // Pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms. Repeat index -1
            // plays it once.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // The tone comes from the uri built in init; a null ringtone is skipped.
            Ringtone ringtone = RingtoneManager.getRingtone(context, toneUri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * Synchronized with notifyMessages on this notifier, so single messages and batches are routed
     * one at a time. Nothing happens while no account is logged in.
     */
    public synchronized void notifyMessage(EMMessage message) {
        if (!AccountHelper.getInstance().hasLogin()) {
            return;
        }
        String from = message.getFrom();
        // Computed once and handed to whichever lookup follows.
        final boolean foreground = AppUtils.isAppForeground(context);
        // One-to-one chat: "admin" is dropped. A sender starting with "user_" or failing TextUtils.isDigitsOnly
        // goes to the relation lookup. Any other sender must parse as a Long.
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            // 单聊消息
            if ("admin".equals(from)) {
                return;
            } else if (from.startsWith("user_") || !TextUtils.isDigitsOnly(from)) {
                // For example, "user_42" or "abc12" comes here. The callback receives this
                // notifier, the foreground flag and the message.
                new RelationModel().fetchRelationsByEsname(new IncomingMessageCallback(this, foreground, message),
                        AccountHelper.getInstance().getUid(),
                        message.getFrom());
            } else {
                // 绑定朋友信息
                new DentistConversationTask(this, AccountHelper.getInstance().getUid(),
                        Long.valueOf(message.getFrom()),
                        foreground).execute();
                return;
            }

        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // 群聊消息
            notifyGroupMessage(message, foreground);
        }
    }

    public synchronized void notifyMessages(EMMessage... msgs) {
        if (!AccountHelper.getInstance().hasLogin()) {
            return;
        }
        EMMessage adminMessage = null;
        final boolean foreground = AppUtils.isAppForeground(context);
        // Each map keeps one message per key: the one with the largest message time, or the first
        // one seen when times are equal. For example, messages from "user_7" at 100 and 250 leave
        // the one at 250. A map stays null when no message falls into its kind, and that skips the
        // matching lookup below.
        Map<String, EMMessage> patientMessages = null;
        Map<String, EMMessage> dentistMessages = null;
        Map<String, EMMessage> groupMessages = null;

        for (EMMessage message : msgs) {
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                String from = message.getFrom();
                // 单聊消息
                if ("admin".equals(from)) {
                    if (adminMessage == null) {
                        adminMessage = message;
                    } else {
                        if (adminMessage.getMsgTime() < message.getMsgTime()) {
                            adminMessage = message;
                        }
                    }
                } else if (from.startsWith("user_") || !TextUtils.isDigitsOnly(from)) {
                    if (patientMessages == null) {
                        patientMessages = new HashMap<>();
                        patientMessages.put(message.getFrom(), message);
                    } else {
                        final EMMessage oldMessage = patientMessages.get(message.getFrom());
                        if (oldMessage == null || oldMessage.getMsgTime() < message.getMsgTime()) {
                            patientMessages.put(message.getFrom(), message);
                        }
                    }
                } else {
                    // 绑定朋友信息
                    if (dentistMessages == null) {
                        dentistMessages = new HashMap<>();
                        dentistMessages.put(message.getFrom(), message);
                    } else {
                        final EMMessage oldMessage = dentistMessages.get(message.getFrom());
                        if (oldMessage == null || oldMessage.getMsgTime() < message.getMsgTime()) {
                            dentistMessages.put(message.getFrom(), message);
                        }
                    }
                }
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                // 群聊消息
                if (groupMessages == null) {
                    groupMessages = new HashMap<>();
                    // Group messages are keyed by recipient, the group esname, not by sender, so a
                    // group with many senders still yields one lookup.
                    groupMessages.put(message.getTo(), message);
                } else {
                    final EMMessage oldMessage = groupMessages.get(message.getTo());
                    if (oldMessage == null || oldMessage.getMsgTime() < message.getMsgTime()) {
                        groupMessages.put(message.getTo(), message);
                    }
                }
            }
        }
        // Read once and shared by all three lookups.
        final long uid = AccountHelper.getInstance().getUid();
        if (patientMessages != null) {
            final Map<String, EMMessage> patients = patientMessages;
            // All patient esnames go out in one request. Only relations the repository returns
            // become conversations, and each is paired back to its message by esname.
            final Set<String> from = patientMessages.keySet();
            String[] names = new String[from.size()];
            from.toArray(names);
            RelationRepository.getInstance().listRelationsByTypes(uid, names).map(new Func1<List<Relation>, Object>() {
                @Override
                public Object call(List<Relation> relations) {
                    List<IMConversation> conversations = new LinkedList<>();
                    // convert to conversation
                    for (Relation friend : relations) {
                        EMMessage message = patients.get(friend.getEsname());
                        IMConversation conversation = new IMConversation();
                        conversation.setUsername(friend.getEsname());
                        conversation.setUid(friend.getId());
                        conversation.setRealname(friend.getNickname());
                        conversation.setAvatar(friend.getAvatar());
                        conversation.setQuietMode(friend.getQuietMode());
                        conversation.setType(IMConversation.ConversationType.PATIENT.value());
                        // The conversation gets the newest message's time and digest, plus the
                        // unread count of the SDK's local conversation for that esname.
                        conversation.setLastMsgTime(new Date(message.getMsgTime()));
                        conversation.setLastMsg(EMCommonUtils.getMessageDigest(message));

                        EMConversation emConversation = EMChatManager.getInstance().getConversation(friend.getEsname());
                        conversation.setUnreadCount(emConversation.getUnreadMsgCount());
                        conversations.add(conversation);
                    }
                    return conversations;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object res) {
                    List<IMConversation> conversations = (List<IMConversation>) res;
                    ConversationRepository.getInstance().saveConversations(conversations);
                }
            });
        }

        if (dentistMessages != null) {
            // The keys here passed the digits-only routing above, so each one is parsed into a
            // friend id.
            final Set<String> froms = dentistMessages.keySet();
            Long[] friendIds = new Long[froms.size()];
            int index = 0;
            for (String from : froms) {
                friendIds[index] = Long.valueOf(from);
                index++;
            }
            new FriendRepository().getFriends(uid, friendIds).map(new Func1<List<DentistFriend>, Object>() {
                @Override
                public Object call(List<DentistFriend> dentistFriends) {
                    List<DentistConversation> conversations = new LinkedList<>();
                    // convert to conversation
                    for (DentistFriend friend : dentistFriends) {
                        User dentistFriend = friend.getDentistFriend();
                        DentistConversation conversation = new DentistConversation();
                        // The esname is the friend user's uid as text. Unlike the patient branch,
                        // no message time, digest or unread count is set.
                        conversation.setEsname(String.valueOf(dentistFriend.getUid()));
                        conversation.setFriendId(friend.getId());
                        conversation.setName(dentistFriend.getRealname());
                        conversation.setQuietMode(friend.getQuietMode());
                        conversation.setAvatar(dentistFriend.getPhoto());
                        conversation.setType(DentistConversation.Type.sigle);
                        conversations.add(conversation);
                    }
                    return conversations;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object res) {
                    List<DentistConversation> conversations = (List<DentistConversation>) res;
                    new DentistConversationModel().saveConversations(conversations);
                }
            });
        }

        if (groupMessages != null) {
            Collection<EMMessage> cgroups = groupMessages.values();
            // One notifyGroupMessage call per group, each with that group's newest message, and
            // each starting its own lookup.
            for (final EMMessage cgroup : cgroups) {
                notifyGroupMessage(cgroup, foreground);
            }
        }

    }

    /**
     * Cancels only the notification with this fixed id, and does nothing before init.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(341);
        }
    }

    public void notifyGroup(IMDentistGroup dentistGroup) {
        // A null group, as when a lookup fails, is ignored. The saved conversation is of group
        // type and keyed by the group esname.
        if (dentistGroup == null) {
            return;
        }
        DentistConversation conversation = new DentistConversation();
        conversation.setEsname(dentistGroup.getEsname());
        conversation.setGroupId(dentistGroup.getId());
        conversation.setName(dentistGroup.getGroupName());
        conversation.setQuietMode(dentistGroup.getQuietMode());
        conversation.setType(DentistConversation.Type.group);
        new DentistConversationModel().saveConversation(conversation);
        Event event = new Event();
        event.what = 101;
        // Posted after the save call, under the tag "DentistConversationModel", with what set to
        // 101.
        RxBus.get().post("DentistConversationModel", event);
    }
}
