/*
 * Models a dentist's relation to a patient as a greenDAO active entity that also carries data
 * outside the persisted columns: a tag array, a cached index letter and a lazily loaded list of
 * PatientImage rows. The list is fetched through the DaoSession captured from AccountDBHelper at
 * construction. delete, update and refresh need myDao, which only __setDaoSession sets. getHeader
 * derives an uppercase letter from pinyin and caches it. clone gives a shallow copy that shares
 * the list, the tags and the session.
 */
package com.zenrovel.topden.data.bean;

import android.text.TextUtils;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Relation implements Serializable, Cloneable {


    /**
     * Int codes for gender; gender itself is a nullable Integer, so unboxing it to compare with
     * these throws when it is null.
     */
    public static final int GENDER_UNDEFINE = 0;
    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 2;

    private Long id;
    private Long dentistId;

    private Long patientId;
    private Long clinicId;
    private Long paiId;
    private Boolean isvip;
    private String nickname;
    private Integer age;
    private Integer gender;
    private String patientTel;
    private String avatar;
    private String pinyin;
    private String openid;
    private String esname;
    private String fixPhone;
    private Boolean quietMode;
    private String relationDesc;
    private Date addTime;
    private Date updateTime;
    /**
     * Cached result of getHeader; once set, it is returned as is, so a later pinyin change has no
     * effect until setHeader(null).
     */
    private String header;

    /**
     * Not in the full constructor; the setter stores the caller's array and the getter returns
     * that same array.
     */
    private DentistRelationTag[] dentistRelationTags;

    /**
     * Null means not loaded yet; getPatientImages fills it on first use and resetPatientImages
     * clears it.
     */
    private List<PatientImage> patientImages;

    /** Used for active entity operations. */
    private transient RelationDao myDao;


    public Relation() {
    }

    /**
     * Sets only the key; every other column stays null until it is set.
     */
    public Relation(Long id) {
        this.id = id;
    }

    /**
     * Sets every persisted column; header, tags and the image list stay unset, and daoSession
     * still comes from its field initializer.
     */
    public Relation(Long id, Long dentistId, Long patientId, Long clinicId, Long paiId, Boolean isvip, String nickname, Integer age, Integer gender, String patientTel, String avatar, String pinyin, String openid, String esname, String fixPhone, Boolean quietMode, String relationDesc, Date addTime, Date updateTime) {
        this.id = id;
        this.dentistId = dentistId;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.paiId = paiId;
        this.isvip = isvip;
        this.nickname = nickname;
        this.age = age;
        this.gender = gender;
        this.patientTel = patientTel;
        this.avatar = avatar;
        this.pinyin = pinyin;
        this.openid = openid;
        this.esname = esname;
        this.fixPhone = fixPhone;
        this.quietMode = quietMode;
        this.relationDesc = relationDesc;
        this.addTime = addTime;
        this.updateTime = updateTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getRelationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public Long getPaiId() {
        return paiId;
    }

    public void setPaiId(Long paiId) {
        this.paiId = paiId;
    }

    public Boolean getIsvip() {
        return isvip;
    }

    public void setIsvip(Boolean isvip) {
        this.isvip = isvip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Declared among the getters, but like any field initializer it runs at construction, before
     * the constructor's own statements; being transient, it is null after Java deserialization.
     */
    private transient DaoSession daoSession = AccountDBHelper.getInstance().getDaoSession();

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPatientTel() {
        return patientTel;
    }

    public void setPatientTel(String patientTel) {
        this.patientTel = patientTel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getEsname() {
        return esname;
    }

    public void setEsname(String esname) {
        this.esname = esname;
    }

    public String getFixPhone() {
        return fixPhone;
    }

    public void setFixPhone(String fixPhone) {
        this.fixPhone = fixPhone;
    }

    public Boolean getQuietMode() {
        return quietMode;
    }

    public void setQuietMode(Boolean quietMode) {
        this.quietMode = quietMode;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }



    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<PatientImage> getPatientImages() {
        if (patientImages == null) {
            // An entity with no id, or with id 0, yields null here and caches nothing, so a later
            // call tries again.
            if (id == null || id == 0) {
                return null;
            }
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; the second null check inside keeps whichever list
            // was stored first if two threads load at once.
            List<PatientImage> patientImagesNew = daoSession.getPatientImageDao().findByRelationId(id);
            synchronized (this) {
                if(patientImages == null) {
                    patientImages = patientImagesNew;
                }
            }
        }
        return patientImages;
    }

    public void setPatientImages(List<PatientImage> patientImages) {
        // Storing a non-null list stops getPatientImages from querying until resetPatientImages is
        // called.
        this.patientImages = patientImages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPatientImages() {
        // Locks on this, the same monitor getPatientImages holds when it stores a loaded list.
        patientImages = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, while daoSession is set at construction, so a
        // newly built Relation can load its images yet cannot be deleted.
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

    public DentistRelationTag[] getDentistRelationTags() {
        return dentistRelationTags;
    }

    public void setDentistRelationTags(DentistRelationTag[] dentistRelationTags) {
        this.dentistRelationTags = dentistRelationTags;
    }

    public String getHeader() {
        // Any stored value wins, including one given through setHeader, even an empty string.
        if (header != null) {
            return header;
        }

        String pinyin = getPinyin();
        // Examples: "zhang" gives "Z", and "3li" gives "#". A pinyin that TextUtils.isEmpty reports
        // as empty also gives "#".
        if (TextUtils.isEmpty(pinyin) || Character.isDigit(pinyin.charAt(0))) {
            this.header = "#";
        } else {
            this.header = pinyin.substring(0, 1)
                    .toUpperCase();
            // Example: "_abc" gives "_" after upper-casing, which falls outside 'A' to 'Z', so
            // header becomes "#"; "ming" gives "M".
            char sc = header.charAt(0);
            if (sc < 'A' || sc > 'Z') {
                this.header = "#";
            }
        }
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }


    @Override
    public String toString() {
        // Leaves out patientImages and the session, so printing never starts a database query.
        return "Relation{" +
                "id=" + id +
                ", dentistId=" + dentistId +
                ", patientId=" + patientId +
                ", clinicId=" + clinicId +
                ", paiId=" + paiId +
                ", isvip=" + isvip +
                ", nickname='" + nickname + '\'' +
                ", age=" + age +
                ", gender=" + gender +
                ", patientTel='" + patientTel + '\'' +
                ", avatar='" + avatar + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", openid='" + openid + '\'' +
                ", esname='" + esname + '\'' +
                ", fixPhone='" + fixPhone + '\'' +
                ", quietMode=" + quietMode +
                ", relationDesc='" + relationDesc + '\'' +
                ", addTime=" + addTime +
                ", updateTime=" + updateTime +
                ", header='" + header + '\'' +
                ", dentistRelationTags=" + Arrays.toString(dentistRelationTags) +
                '}';
    }

    @Override
    public Relation clone() {
        Relation clone = null;
        try {
            // Object.clone copies each field reference, so the copy shares the patientImages list,
            // the tags array, the Date objects and the session with this one; on failure, the
            // trace is printed and null is returned.
            clone = (Relation) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

}
