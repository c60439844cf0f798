/*
 * Builds, for one database and one identity-scope type, a private set of the eight table DAOs. The
 * constructor clones each DaoConfig from the master's map and gives the clone its own identity
 * scope. It then hands each clone to a new DAO bound to this session. Finally it registers every
 * DAO under its entity class so the base session's generic methods can route an entity to its DAO.
 * Only the message DAO has a getter here.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.topden.data.bean.emmsg.EaseBlackList;
import com.zenrovel.topden.data.bean.emmsg.EaseChatRoom;
import com.zenrovel.topden.data.bean.emmsg.EaseContact;
import com.zenrovel.topden.data.bean.emmsg.EaseConversation;
import com.zenrovel.topden.data.bean.emmsg.EaseGroup;
import com.zenrovel.topden.data.bean.emmsg.EaseMessage;
import com.zenrovel.topden.data.bean.emmsg.EaseToken;
import com.zenrovel.topden.data.bean.emmsg.EaseUnReadCount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    /**
     * One cloned config per table, so initIdentityScope gives this session its own cache without
     * altering the master's map.
     */
    private final DaoConfig messageConfig;
    private final DaoConfig groupConfig;
    private final DaoConfig chatRoomConfig;
    private final DaoConfig unReadCountConfig;
    private final DaoConfig tokenConfig;
    private final DaoConfig contactConfig;
    private final DaoConfig blackListConfig;
    private final DaoConfig conversationConfig;

    private final EaseMessageDao messageDao;
    private final EaseGroupDao groupDao;
    private final EaseChatRoomDao chatRoomDao;
    private final EaseUnReadCountDao unReadCountDao;
    private final EaseTokenDao tokenDao;
    private final EaseContactDao contactDao;
    private final EaseBlackListDao blackListDao;
    private final EaseConversationDao conversationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster did not register, and clone would then
        // throw a NullPointerException; all eight classes used here are registered there.
        messageConfig = daoConfigMap.get(EaseMessageDao.class).clone();
        // The type comes from DaoMaster.newSession, which passes Session by default; it decides
        // whether loaded entities are cached per key.
        messageConfig.initIdentityScope(type);

        groupConfig = daoConfigMap.get(EaseGroupDao.class).clone();
        groupConfig.initIdentityScope(type);

        chatRoomConfig = daoConfigMap.get(EaseChatRoomDao.class).clone();
        chatRoomConfig.initIdentityScope(type);

        unReadCountConfig = daoConfigMap.get(EaseUnReadCountDao.class).clone();
        unReadCountConfig.initIdentityScope(type);

        tokenConfig = daoConfigMap.get(EaseTokenDao.class).clone();
        tokenConfig.initIdentityScope(type);

        contactConfig = daoConfigMap.get(EaseContactDao.class).clone();
        contactConfig.initIdentityScope(type);

        blackListConfig = daoConfigMap.get(EaseBlackListDao.class).clone();
        blackListConfig.initIdentityScope(type);

        conversationConfig = daoConfigMap.get(EaseConversationDao.class).clone();
        conversationConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // receives its config at construction.
        messageDao = new EaseMessageDao(messageConfig, this);
        groupDao = new EaseGroupDao(groupConfig, this);
        chatRoomDao = new EaseChatRoomDao(chatRoomConfig, this);
        unReadCountDao = new EaseUnReadCountDao(unReadCountConfig, this);
        tokenDao = new EaseTokenDao(tokenConfig, this);
        contactDao = new EaseContactDao(contactConfig, this);
        blackListDao = new EaseBlackListDao(blackListConfig, this);
        conversationDao = new EaseConversationDao(conversationConfig, this);

        // Keys are entity classes, so AbstractDaoSession calls such as insert(entity) find the DAO
        // from the object's class.
        registerDao(EaseMessage.class, messageDao);
        registerDao(EaseGroup.class, groupDao);
        registerDao(EaseChatRoom.class, chatRoomDao);
        registerDao(EaseUnReadCount.class, unReadCountDao);
        registerDao(EaseToken.class, tokenDao);
        registerDao(EaseContact.class, contactDao);
        registerDao(EaseBlackList.class, blackListDao);
        registerDao(EaseConversation.class, conversationDao);
    }

    public EaseMessageDao getEaseMessageDao(){
        return messageDao;
    }


}
