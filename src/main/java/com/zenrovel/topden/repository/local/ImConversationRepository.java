/*
 * Keeps the IM conversation list in the account database. Reads are Observables whose query runs
 * on the subscribing thread, while writes and deletes run at once on the caller's thread.
 * saveConversations replaces the whole table but carries over the unread counts of rows already
 * stored. syncFromRelation copies profile fields from a Relation onto the conversation found by
 * its esname, creating one only when asked.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.IMConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.IMConversationDao.Properties;
import com.zenrovel.topden.data.repository.topic.ImConversationSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class ImConversationRepository implements ImConversationSource {


    IMConversationDao conversationDao = AccountDBHelper.getInstance().getDaoSession().getIMConversationDao();

    @Override
    public Observable<List<IMConversation>> listConversations(final Long uid) {
        return Observable.create((new OnSubscribe<List<IMConversation>>() {
            @Override
            public void call(Subscriber<? super List<IMConversation>> subscriber) {
                subscriber.onNext(conversationDao.queryBuilder()
                        .orderDesc(Properties.LastMsgTime)
                        .build()
                        .forCurrentThread()
                        .list());
                subscriber.onCompleted();
            }

        }));
    }

    /**
     * IM会话未读数
     */
    @Override
    public Observable<Integer> countUnread() {
        return Observable.create(new OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int count = 0;
                // Only conversations with unread count above 0 and quiet mode unset or false are
                // summed. Example: counts 3 (quiet null), 2 (quiet true) and 4 (quiet false) give
                // 7.
                List<IMConversation> list = conversationDao.queryBuilder().where(Properties.UnreadCount.gt(0))
                        .whereOr(Properties.QuietMode.isNull(), Properties.QuietMode.eq(false)).build().forCurrentThread().list();

                for (IMConversation conversation : list) {
                    count += conversation.getUnreadCount();
                }
                subscriber.onNext(count);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void deleteConversation(String user) {
        // This is a bulk delete by username, so entities already loaded stay attached in the
        // identity scope.
        conversationDao.queryBuilder()
                .where(Properties.Username.eq(user))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void saveConversation(IMConversation conversation) {
        conversationDao.insertOrReplaceInTx(conversation);
    }

    @Override
    public void saveConversations(List<IMConversation> list) {
        //合并未读会话
        List<IMConversation> unRead = conversationDao.queryBuilder().where(Properties.UnreadCount.gt(0)).list();
        // Maps each stored username to its current unread count, taken from rows with a count
        // above 0.
        Map<String, Integer> unReadMap = new HashMap<>();
        for (int i = 0; i < unRead.size(); i++) {
            IMConversation conversation = unRead.get(i);
            unReadMap.put(conversation.getUsername(), conversation.getUnreadCount());
        }
        for (int i = 0; i < list.size(); i++) {
            IMConversation conversation = list.get(i);
            // The stored unread count replaces whatever count the incoming object carried, matched
            // by username. This keeps unread state across the table wipe below.
            conversation.setUnreadCount(unReadMap.get(conversation.getUsername()));
        }
        // Deleting first makes the table hold exactly the incoming list. Conversations absent from
        // it are dropped.
        conversationDao.deleteAll();
        conversationDao.insertOrReplaceInTx(list);
    }

    /**
     * 根据用户名，将未读数置为0
     */
    @Override
    public void clearConversation(String user) {
        // load looks the row up by primary key with the username as the key. A missing row makes
        // the call a no-op.
        IMConversation conversation = conversationDao.load(user);
        if (conversation == null) {
            return;
        }
        conversation.setUnreadCount(0);
        conversationDao.insertOrReplaceInTx(conversation);
    }

    public void deleteByUids(Long... uids) {
        // Removes every conversation whose uid is among the arguments, in one delete statement.
        conversationDao.queryBuilder()
                .where(Properties.Uid.in(uids))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    public void syncFromRelation(Relation relation, boolean saveIfNull) {
        List<IMConversation> conversations;
        IMConversation conversation = null;
        // The lookup happens only for a non-null esname. Without it no existing conversation is
        // found, and a new one is created only if saveIfNull is set.
        if (relation.getEsname() != null) {
            conversations = conversationDao.queryBuilder().where(Properties.Username.eq(relation.getEsname())).list();
            if (!conversations.isEmpty()) {
                conversation = conversations.get(0);
            }
        }

        // With saveIfNull false, only conversations that already exist are updated.
        if (conversation == null
                && !saveIfNull) {
            return;//不保存
        }
        if (conversation == null) {
            conversation = new IMConversation();
            conversation.setUsername(relation.getEsname());
        }
        // Avatar, quiet mode, name and uid are always overwritten from the relation, including
        // with null values.
        conversation.setAvatar(relation.getAvatar());
        conversation.setQuietMode(relation.getQuietMode());
        conversation.setRealname(relation.getNickname());
        conversation.setUid(relation.getId());
        conversationDao.insertOrReplaceInTx(conversation);
    }

}
