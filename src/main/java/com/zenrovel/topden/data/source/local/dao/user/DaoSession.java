/*
 * Bundles one DAO per entity over a single database connection for the per-user schema. The
 * constructor copies each DaoConfig from DaoMaster's map and sets its identity scope. It then
 * builds each DAO around that copy and this session, and finally registers the DAO under its
 * entity class; the getters return those fixed instances. Sessions made from one DaoMaster
 * therefore share the database but not their entity caches.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.UserDataVersion;
import com.zenrovel.topden.data.bean.WorkClinic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each holds this session's identity scope, so
     * cached entities are not shared with other sessions.
     */
    private final DaoConfig dentistRelationTagDaoConfig;
    private final DaoConfig followUpGoingCountDaoConfig;
    private final DaoConfig userDataVersionDaoConfig;
    private final DaoConfig workClinicDaoConfig;
    private final DaoConfig imConversationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig imDentistGroupDaoConfig;
    private final DaoConfig imDentistGroupMemberDaoConfig;
    private final DaoConfig dentistConversationDaoConfig;
    private final DaoConfig patientImageDaoConfig;
    private final DaoConfig relationDaoConfig;
    private final DaoConfig relationTagMapDaoConfig;
    private final DaoConfig dentistFriendDaoConfig;

    /**
     * One DAO per entity, built once in the constructor and never replaced.
     */
    private final DentistRelationTagDao dentistRelationTagDao;
    private final FollowUpGoingCountDao followUpGoingCountDao;
    private final UserDataVersionDao userDataVersionDao;
    private final WorkClinicDao workClinicDao;
    private final IMConversationDao imConversationDao;
    private final UserDao userDao;
    private final IMDentistGroupDao imDentistGroupDao;
    private final IMDentistGroupMemberDao imDentistGroupMemberDao;
    private final DentistConversationDao dentistConversationDao;
    private final PatientImageDao patientImageDao;
    private final RelationDao relationDao;
    private final RelationTagMapDao relationTagMapDao;
    private final DentistFriendDao dentistFriendDao;

    /**
     * The steps must stay in this order: configs are cloned and scoped first, DAOs are built from
     * them second, and registration comes last. A DAO class missing from daoConfigMap makes get
     * return null, so the clone call throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's template unchanged, so each session sets its own scope. A
        // session from newSession(IdentityScopeType.None) has no caching, while sessions from
        // createDaoSession keep caching per session.
        dentistRelationTagDaoConfig = daoConfigMap.get(DentistRelationTagDao.class).clone();
        dentistRelationTagDaoConfig.initIdentityScope(type);

        followUpGoingCountDaoConfig = daoConfigMap.get(FollowUpGoingCountDao.class).clone();
        followUpGoingCountDaoConfig.initIdentityScope(type);

        userDataVersionDaoConfig = daoConfigMap.get(UserDataVersionDao.class).clone();
        userDataVersionDaoConfig.initIdentityScope(type);

        workClinicDaoConfig = daoConfigMap.get(WorkClinicDao.class).clone();
        workClinicDaoConfig.initIdentityScope(type);

        imConversationDaoConfig = daoConfigMap.get(IMConversationDao.class).clone();
        imConversationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        imDentistGroupDaoConfig = daoConfigMap.get(IMDentistGroupDao.class).clone();
        imDentistGroupDaoConfig.initIdentityScope(type);

        imDentistGroupMemberDaoConfig = daoConfigMap.get(IMDentistGroupMemberDao.class).clone();
        imDentistGroupMemberDaoConfig.initIdentityScope(type);

        dentistConversationDaoConfig = daoConfigMap.get(DentistConversationDao.class).clone();
        dentistConversationDaoConfig.initIdentityScope(type);

        patientImageDaoConfig = daoConfigMap.get(PatientImageDao.class).clone();
        patientImageDaoConfig.initIdentityScope(type);

        relationDaoConfig = daoConfigMap.get(RelationDao.class).clone();
        relationDaoConfig.initIdentityScope(type);

        relationTagMapDaoConfig = daoConfigMap.get(RelationTagMapDao.class).clone();
        relationTagMapDaoConfig.initIdentityScope(type);

        dentistFriendDaoConfig = daoConfigMap.get(DentistFriendDao.class).clone();
        dentistFriendDaoConfig.initIdentityScope(type);

        // Each DAO is tied to this session as well as to its own config copy.
        dentistRelationTagDao = new DentistRelationTagDao(dentistRelationTagDaoConfig, this);
        followUpGoingCountDao = new FollowUpGoingCountDao(followUpGoingCountDaoConfig, this);
        userDataVersionDao = new UserDataVersionDao(userDataVersionDaoConfig, this);
        workClinicDao = new WorkClinicDao(workClinicDaoConfig, this);
        imConversationDao = new IMConversationDao(imConversationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        imDentistGroupDao = new IMDentistGroupDao(imDentistGroupDaoConfig, this);
        imDentistGroupMemberDao = new IMDentistGroupMemberDao(imDentistGroupMemberDaoConfig, this);
        dentistConversationDao = new DentistConversationDao(dentistConversationDaoConfig, this);
        patientImageDao = new PatientImageDao(patientImageDaoConfig, this);
        relationDao = new RelationDao(relationDaoConfig, this);
        relationTagMapDao = new RelationTagMapDao(relationTagMapDaoConfig, this);
        dentistFriendDao = new DentistFriendDao(dentistFriendDaoConfig, this);

        // registerDao maps the entity class to its DAO, so the inherited generic calls such as
        // insert(entity) or load(Class, key) find the right one.
        registerDao(DentistRelationTag.class, dentistRelationTagDao);
        registerDao(FollowUpGoingCount.class, followUpGoingCountDao);
        registerDao(UserDataVersion.class, userDataVersionDao);
        registerDao(WorkClinic.class, workClinicDao);
        registerDao(IMConversation.class, imConversationDao);
        registerDao(User.class, userDao);
        registerDao(IMDentistGroup.class, imDentistGroupDao);
        registerDao(IMDentistGroupMember.class, imDentistGroupMemberDao);
        registerDao(DentistConversation.class, dentistConversationDao);
        registerDao(PatientImage.class, patientImageDao);
        registerDao(Relation.class, relationDao);
        registerDao(RelationTagMap.class, relationTagMapDao);
        registerDao(DentistFriend.class, dentistFriendDao);
    }

    /**
     * The getters only expose the instances built in the constructor; nothing here opens or closes
     * the database.
     */
    public DentistRelationTagDao getDentistRelationTagDao() {
        return dentistRelationTagDao;
    }

    public FollowUpGoingCountDao getFollowUpGoingCountDao() {
        return followUpGoingCountDao;
    }

    public IMConversationDao getIMConversationDao() {
        return imConversationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public IMDentistGroupDao getIMDentistGroupDao() {
        return imDentistGroupDao;
    }

    public IMDentistGroupMemberDao getIMDentistGroupMemberDao() {
        return imDentistGroupMemberDao;
    }

    public DentistConversationDao getDentistConversationDao() {
        return dentistConversationDao;
    }

    public PatientImageDao getPatientImageDao() {
        return patientImageDao;
    }

    public RelationDao getRelationDao() {
        return relationDao;
    }

    public RelationTagMapDao getRelationTagMapDao() {
        return relationTagMapDao;
    }

    public DentistFriendDao getDentistFriendDao() {
        return dentistFriendDao;
    }

	/**
	 * Returns the same WorkClinic DAO on every call. Its table is added for older files by the
	 * version 7 step in AccountDBHelper.
	 */
	public WorkClinicDao getWorkClinicDao() {
		return workClinicDao;
	}
}
