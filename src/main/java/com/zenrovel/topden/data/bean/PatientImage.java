/*
 * Stores one patient image entry as a greenDAO active entity linked to a Relation through
 * relationId. getRelation resolves that id lazily through the DaoSession taken from
 * AccountDBHelper at construction. delete, update and refresh instead go through myDao, which only
 * __setDaoSession fills.
 */
package com.zenrovel.topden.data.bean;

import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.PatientImageDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class PatientImage implements Serializable {

    /**
     * Taken from the AccountDBHelper singleton at construction; being transient, it is null after
     * Java deserialization, so getRelation then throws unless the relation for the current id is
     * already cached.
     */
    private transient DaoSession daoSession = AccountDBHelper.getInstance().getDaoSession();
    private Long id;
    private String patientImg;
    private Long relationId;
    private Relation relation;
    /**
     * Records which relationId the cached relation was loaded for; when the two differ,
     * getRelation loads again.
     */
    private Long relation__resolvedKey;

    /** Used for active entity operations. */
    private transient PatientImageDao myDao;

    public PatientImage() {
    }

    public PatientImage(Long id) {
        this.id = id;
    }

    public PatientImage(String patientImg, Long id, Long relationId) {
        this.patientImg = patientImg;
        this.id = id;
        this.relationId = relationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw until a session is
        // set again.
        myDao = daoSession != null ? daoSession.getPatientImageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatientImg() {
        return patientImg;
    }

    public void setPatientImg(String patientImg) {
        this.patientImg = patientImg;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    /** To-one relationship, resolved on first access. */
    public Relation getRelation() {
        Long __key = this.relationId;
        // Example: after a load for relationId 5, setRelationId(7) makes the keys differ and the
        // next call loads id 7; a key of null or 0 returns null and leaves the cache untouched.
        if (relation__resolvedKey == null || !relation__resolvedKey.equals(__key)) {
            if (__key == null || __key == 0) {
                return null;
            }
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock and only the two assignments are synchronized, so the
            // cached object and its key always change together.
            Relation relationNew = daoSession.getRelationDao().load(__key);
            synchronized (this) {
                relation = relationNew;
            	relation__resolvedKey = __key;
            }
        }
        return relation;
    }

    public void setRelation(Relation relation) {
        synchronized (this) {
            this.relation = relation;
            // Keeping relationId and the resolved key in step lets the next getRelation return
            // this object without a database read; passing null clears both ids.
            relationId = relation == null ? null : relation.getId();
            relation__resolvedKey = relationId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
