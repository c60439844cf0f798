/*
 * Stores chat messages in the local message database. deleteByMsgId wraps a query-builder delete
 * in an Observable that only runs when subscribed. saveThorChats turns a batch of ThorChat records
 * into EaseMessage rows in several steps. It collects their message ids and looks up which ones
 * are already stored, 500 at a time. It skips those, any record with an empty id and any record of
 * an unknown type. For the rest it builds a fastjson body per message type, starts file downloads
 * for image and voice content, and inserts the new rows in one transaction.
 */
package com.zenrovel.topden.repository.local;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.data.bean.ImageBody;
import com.zenrovel.topden.data.bean.MessageBody;
import com.zenrovel.topden.data.bean.TextBody;
import com.zenrovel.topden.data.bean.ThorChat;
import com.zenrovel.topden.data.bean.VoiceBody;
import com.zenrovel.topden.data.bean.emmsg.EaseMessage;
import com.zenrovel.topden.data.source.local.dao.emmsg.EaseMessageDao;
import com.zenrovel.topden.data.source.local.dao.helper.EmmsgDBHelper;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.FileUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class EaseMessageRepository {

    /**
     * The DAO is taken from the EmmsgDBHelper singleton's session when the repository is
     * constructed, so that helper must already be usable at that point.
     */
    private final EaseMessageDao messageDao = EmmsgDBHelper.getInstance().getDaoSession().getEaseMessageDao();


    /**
     * The delete runs on the subscribing thread at subscription time and emits a single null item
     * before completing. A null msgId throws inside call, and RxJava's subscribe delivers that to
     * the subscriber as an error.
     */
    public Observable deleteByMsgId(final String msgId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Objects.requireNonNull(msgId, "删除失败");
                // forCurrentThread is needed because a greenDAO query is bound to the thread that
                // built it. The bulk delete leaves entities that are already loaded attached in
                // the DAO's identity scope.
                messageDao.queryBuilder().where(EaseMessageDao.Properties.Msgid.eq(msgId))
                        .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    public void saveThorChats(Collection<ThorChat> thorChatList) {
        // Copying to an array lets both passes below walk the same order by index. A null
        // collection throws here.
        int size = thorChatList.size();
        ThorChat[] chatArray = new ThorChat[size];
        thorChatList.toArray(chatArray);

        // Only non-empty message ids are collected, and only these drive the existence lookup
        // below.
        List<String> msgIdList = new LinkedList<>();

        for (int i = 0; i < size; i++) {
            String msgId = chatArray[i].getMessageId();
            if (!TextUtils.isEmpty(msgId)) {
                msgIdList.add(msgId);
            }
        }

        int size2 = msgIdList.size();

        boolean next = true;
        List<EaseMessage> queryList = new LinkedList<>();

        // query the existing messages in chunks of 500 ids
        for (int i = 0; next; i++) {
            // Each pass takes the window [i*500, i*500+500), clamped to the list size. Example:
            // 1200 ids give windows [0,500), [500,1000) and [1000,1200). On the third pass end is
            // 1500, which is above 1200, so it is clamped and the loop stops.
            int end = i * 500 + 500;
            if (end > size2) {
                end = size2;
                next = false;
            }
            List<String> subList = msgIdList.subList(i * 500, end);
            List<EaseMessage> list = messageDao.queryBuilder().where(EaseMessageDao.Properties.Msgid.in(subList)).list();
            queryList.addAll(list);
        }

        List<String> existMsgIdList = new LinkedList<>();

        // Stored rows with an empty msgid are ignored. The resulting list is used only for
        // contains checks.
        for (Iterator<EaseMessage> iterator = queryList.iterator(); iterator.hasNext(); ) {
            String msgid = iterator.next().getMsgid();
            if (TextUtils.isEmpty(msgid)) {
                continue;
            }

            existMsgIdList.add(msgid);
        }

        List<EaseMessage> easeimList = new LinkedList<>();

        for (int i = 0; i < size; i++) {
            ThorChat source = chatArray[i];

            String msgId = source.getMessageId();
            if (TextUtils.isEmpty(msgId)) {
                continue;
            }

            // Messages already in the database are not rewritten, so saving the same batch twice
            // inserts nothing the second time.
            if (existMsgIdList.contains(msgId)) {
                continue;
            }

            EaseMessage target = new EaseMessage();

            // The type decides the other party and the direction. Types 1 and 3 become received
            // messages from fromUsername, and type 2 becomes a sent message to toUsername. Any
            // other type is dropped without a row.
            switch (source.getType()) {
                case 1:
                    target.setParticipant(source.getFromUsername());
                    target.setMsgdir(EaseMessage.DIR_RECEIVER);
                    break;
                case 2:
                    target.setParticipant(source.getToUsername());
                    target.setMsgdir(EaseMessage.DIR_SEND);
                    break;
                case 3:
                    target.setParticipant(source.getFromUsername());
                    target.setMsgdir(EaseMessage.DIR_RECEIVER);
                    break;
                default:
                    target = null;
                    continue;
            }
            target.setStatus(0);
            target.setMsgid(source.getMessageId());
            // getAddTime must be non-null; its millisecond value becomes the message time.
            target.setMsgtime(source.getAddTime().getTime());
            MessageBody body = new MessageBody();
            body.setFrom(source.getFromUsername());
            body.setTo(source.getToUsername());

            MainApplication mainApplication = MainApplication.getInstance().getApplication();
            // Text wraps the content string. An image uses the content URL as its url, local url
            // and thumb. A voice message stores the path returned by downloadFile as its local
            // url. Any other message type keeps a body with only from and to.
            switch (source.getMessageType()) {
                case ThorChat.MessageType.TXT:
                    TextBody textBody = new TextBody(source.getContent());
                    body.addBody(textBody);
                    break;
                case ThorChat.MessageType.IMAGE:
                    String url = source.getContent();
                    ImageBody imageBody = new ImageBody();
                    imageBody.setFilename(FileUtil.convertUrlToFileName(url));
                    imageBody.setUrl(url);
                    imageBody.setLocalurl(url);
                    imageBody.setThumb(url);
                    body.addBody(imageBody);
                    EMCommonUtils.downloadFile(mainApplication, url, ThorChat.MessageType.IMAGE);
                    break;
                case ThorChat.MessageType.VOICE:
                    url = source.getContent();
                    VoiceBody voiceBody = new VoiceBody();
                    voiceBody.setFilename(FileUtil.convertUrlToFileName(url));
                    voiceBody.setUrl(url);
                    String filePath = EMCommonUtils.downloadFile(mainApplication, url, ThorChat.MessageType.VOICE);
                    voiceBody.setLocalurl(filePath);
                    body.addBody(voiceBody);
                    break;
                default:
                    break;
            }

            // The whole body, including its from and to fields, is serialised with fastjson into
            // the msgbody column.
            String msgBody = JSON.toJSONString(body);
            target.setMsgbody(msgBody);
            easeimList.add(target);
        }

        // All new rows are written in one transaction; an empty list writes nothing.
        messageDao.insertOrReplaceInTx(easeimList);
    }
}
