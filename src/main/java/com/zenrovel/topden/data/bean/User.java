/*
 * Holds a user profile as a mutable data holder: each private field has a plain getter and setter,
 * and three constructors fill none, one or thirteen of the fields. No method reads or changes more
 * than one field, so nothing keeps related fields in step, such as a numeric code and its ...Dict
 * text, or clinicId and the clinic object. Arrays and lists go in and out by reference and are
 * never copied, so the object shares them with whoever set or read them. Every field is a
 * reference type, so any field never set reads back as null.
 */
package com.zenrovel.topden.data.bean;

import com.zenrovel.topden.data.bean.dict.Clinic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses default Java serialization with no declared serialVersionUID, so the runtime derives one
 * from the class shape. Adding, removing or retyping a field changes that value, and data written
 * under the old shape then fails to deserialize with InvalidClassException. Writing also throws
 * NotSerializableException if any non-null referenced object, such as a Clinic or a list element,
 * is not Serializable.
 */
public class User implements Serializable {
    private Long uid;

    private String username;

    private String realname;

    private String pinyin;

    private String photo;

    /**
     * Stored apart from titleDict: setting one never updates the other, so both must be set to
     * keep them matching.
     */
    private Integer title;

    /**
     * Independent of the clinic field below. setClinicId does not touch clinic and setClinic does
     * not touch clinicId, so the two can disagree when only one is set.
     */
    private Long clinicId;

    private String clinicTel;

    private String wxqrcode;

    private String wxqrcodeWithPic;

    private Integer workingLife;

    private Long graduate;

    private Integer academic;

    private String otherdesc;

    private String workingLifeDict;

    private String titleDict;

    private String academicDict;

    private String graduateDict;

    /**
     * No check ties this array's length to aptitudeDict. Index i in one has no enforced link to
     * index i in the other, and either array may be null or empty.
     */
    private Integer[] aptitudes;

    private String[] aptitudeDict;

    /**
     * The same holds between this array and dentistSpecials.
     */
    private String[] dentistSpecialDict;

    private Integer[] dentistSpecials;

    private Clinic clinic;

    private Long certCommitExpire;

    private String invitecode;

    private String fromInviteCode;

    /**
     * Declared as ArrayList rather than List, so setDentistFriends accepts only that class or its
     * subclasses. A list from elsewhere, such as Arrays.asList, must first be copied into an
     * ArrayList.
     */
    private ArrayList<DentistFriend> dentistFriends;

    private List<ThorDprofilepic> dprofilepic;

    private Boolean newDentist;

    private String certificate;

    private Integer certAuditStatus;

    private List<DentistTopicAreaExpert> dentistTopicAreaExperts;

    /**
     * These three counters are boxed and start as null. Unboxing any of them, for example int n =
     * getExpertAnswerCnt(), throws NullPointerException until a value is set.
     */
    private Integer expertAnswerWatchedCnt;
    private Integer expertAnswerCnt;
    private Integer expertAnswerUsefulCnt;

    private String certUpdateTime;

    public Integer getAcademic() {
        return academic;
    }

    public String getAcademicDict() {
        return academicDict;
    }

    public String[] getAptitudeDict() {
        return aptitudeDict;
    }

    /**
     * Returns the stored array itself, so writing into it changes this User. The same sharing
     * applies to every array and list getter and setter here.
     */
    public Integer[] getAptitudes() {
        return aptitudes;
    }

    public Integer getCertAuditStatus() {
        return certAuditStatus;
    }

    public Long getCertCommitExpire() {
        return certCommitExpire;
    }

    public String getCertUpdateTime() {
        return certUpdateTime;
    }

    public String getCertificate() {
        return certificate;
    }

    public Clinic getClinic() {
        return clinic;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public String getClinicTel() {
        return clinicTel;
    }

    public ArrayList<DentistFriend> getDentistFriends() {
        return dentistFriends;
    }

    public String[] getDentistSpecialDict() {
        return dentistSpecialDict;
    }

    public Integer[] getDentistSpecials() {
        return dentistSpecials;
    }

    public List<DentistTopicAreaExpert> getDentistTopicAreaExperts() {
        return dentistTopicAreaExperts;
    }

    public List<ThorDprofilepic> getDprofilepic() {
        return dprofilepic;
    }

    public Integer getExpertAnswerCnt() {
        return expertAnswerCnt;
    }

    public Integer getExpertAnswerUsefulCnt() {
        return expertAnswerUsefulCnt;
    }

    public Integer getExpertAnswerWatchedCnt() {
        return expertAnswerWatchedCnt;
    }

    public String getFromInviteCode() {
        return fromInviteCode;
    }

    public Long getGraduate() {
        return graduate;
    }

    public String getGraduateDict() {
        return graduateDict;
    }

    public String getInvitecode() {
        return invitecode;
    }

    /**
     * Has three states: null when never set, otherwise true or false. A plain if on the result
     * throws NullPointerException in the null case.
     */
    public Boolean getNewDentist() {
        return newDentist;
    }

    public String getOtherdesc() {
        return otherdesc;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRealname() {
        return realname;
    }

    public Integer getTitle() {
        return title;
    }

    public String getTitleDict() {
        return titleDict;
    }

    public Long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public Integer getWorkingLife() {
        return workingLife;
    }

    public String getWorkingLifeDict() {
        return workingLifeDict;
    }

    public String getWxqrcode() {
        return wxqrcode;
    }

    public String getWxqrcodeWithPic() {
        return wxqrcodeWithPic;
    }

    public void setAcademic(Integer academic) {
        this.academic = academic;
    }

    public void setAcademicDict(String academicDict) {
        this.academicDict = academicDict;
    }

    public void setAptitudeDict(String[] aptitudeDict) {
        this.aptitudeDict = aptitudeDict;
    }

    public void setAptitudes(Integer[] aptitudes) {
        this.aptitudes = aptitudes;
    }

    public void setCertAuditStatus(Integer certAuditStatus) {
        this.certAuditStatus = certAuditStatus;
    }

    public void setCertCommitExpire(Long certCommitExpire) {
        this.certCommitExpire = certCommitExpire;
    }

    public void setCertUpdateTime(String certUpdateTime) {
        this.certUpdateTime = certUpdateTime;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setClinic(Clinic clinic) {
        this.clinic = clinic;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicTel(String clinicTel) {
        this.clinicTel = clinicTel;
    }

    /**
     * Stores the passed ArrayList itself, so later adds or removes by the caller show up through
     * getDentistFriends.
     */
    public void setDentistFriends(ArrayList<DentistFriend> dentistFriends) {
        this.dentistFriends = dentistFriends;
    }

    public void setDentistSpecialDict(String[] dentistSpecialDict) {
        this.dentistSpecialDict = dentistSpecialDict;
    }

    public void setDentistSpecials(Integer[] dentistSpecials) {
        this.dentistSpecials = dentistSpecials;
    }

    public void setDentistTopicAreaExperts(List<DentistTopicAreaExpert> dentistTopicAreaExperts) {
        this.dentistTopicAreaExperts = dentistTopicAreaExperts;
    }

    public void setDprofilepic(List<ThorDprofilepic> dprofilepic) {
        this.dprofilepic = dprofilepic;
    }

    public void setExpertAnswerCnt(Integer expertAnswerCnt) {
        this.expertAnswerCnt = expertAnswerCnt;
    }

    public void setExpertAnswerUsefulCnt(Integer expertAnswerUsefulCnt) {
        this.expertAnswerUsefulCnt = expertAnswerUsefulCnt;
    }

    public void setExpertAnswerWatchedCnt(Integer expertAnswerWatchedCnt) {
        this.expertAnswerWatchedCnt = expertAnswerWatchedCnt;
    }

    public void setFromInviteCode(String fromInviteCode) {
        this.fromInviteCode = fromInviteCode;
    }

    public void setGraduate(Long graduate) {
        this.graduate = graduate;
    }

    public void setGraduateDict(String graduateDict) {
        this.graduateDict = graduateDict;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public void setNewDentist(Boolean newDentist) {
        this.newDentist = newDentist;
    }

    public void setOtherdesc(String otherdesc) {
        this.otherdesc = otherdesc;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTitle(Integer title) {
        this.title = title;
    }

    public void setTitleDict(String titleDict) {
        this.titleDict = titleDict;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkingLife(Integer workingLife) {
        this.workingLife = workingLife;
    }

    public void setWorkingLifeDict(String workingLifeDict) {
        this.workingLifeDict = workingLifeDict;
    }

    public void setWxqrcode(String wxqrcode) {
        this.wxqrcode = wxqrcode;
    }

    public void setWxqrcodeWithPic(String wxqrcodeWithPic) {
        this.wxqrcodeWithPic = wxqrcodeWithPic;
    }

    /**
     * Leaves every field null, so each value has to come through a setter.
     */
    public User() {
    }

    /**
     * Sets only uid and leaves all other fields null.
     */
    public User(Long uid) {
        this.uid = uid;
    }

    /**
     * Assigns thirteen fields in parameter order, and everything else, including wxqrcodeWithPic,
     * the ...Dict fields, arrays, lists, clinic and counters, stays null. The parameters include
     * seven Strings, three Longs and three Integers, so swapping two of the same type still
     * compiles but stores the values in the wrong fields.
     */
    public User(Long uid, String username, String realname, String pinyin, String photo, Integer title, Long clinicId, String clinicTel, String wxqrcode, Integer workingLife, Long graduate, Integer academic, String otherdesc) {
        this.uid = uid;
        this.username = username;
        this.realname = realname;
        this.pinyin = pinyin;
        this.photo = photo;
        this.title = title;
        this.clinicId = clinicId;
        this.clinicTel = clinicTel;
        this.wxqrcode = wxqrcode;
        this.workingLife = workingLife;
        this.graduate = graduate;
        this.academic = academic;
        this.otherdesc = otherdesc;
    }


}
