/*
 * Holds a patient record mapped from JSON by Gson's field annotations, with getters and setters,
 * and derives two display values from the nickname. getHeader asks getPinyin for a spelling, and
 * getPinyin builds it from getName when the stored value is empty. Both results are cached in
 * their fields, so later nickname changes do not update them until pinyin or header is reset.
 * clone copies the fields shallowly.
 */
package com.zenrovel.topden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenrovel.lirary.utils.CharacterParser;
import com.zenrovel.topden.utils.StringUtil;

import java.io.Serializable;

public class ThorPatient implements Serializable,Cloneable{
    public String addTime;
    public Long id;
    public Long dentistId;
    public Long patientId;
    public String patientTel;
    public String header;
    @SerializedName("patientPinyin")
    public String pinyin;
    public String avatar;
    public String openid;
    public String esname;
    public String nickname;
    public Boolean isvip;
    @SerializedName("relationDesc")
    public String relationDesc;


    @SerializedName("dentistRelationTags")
    public ThorDentistRelationTag[] dentistRelationTags;

    public ThorDentistRelationTag[] getDentistRelationTags() {
        return dentistRelationTags;
    }

    public void setDentistRelationTags(ThorDentistRelationTag[] dentistRelationTags) {
        this.dentistRelationTags = dentistRelationTags;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }


    public String getHeader() {
        // A cached header wins, including one set through setHeader or read from JSON.
        if (header != null) {
            return header;
        }

        String pinyin = getPinyin();
        // The empty check comes first so that charAt(0) is never called on an empty string; a
        // leading digit also falls into the "#" group.
        if (TextUtils.isEmpty(pinyin) ||Character.isDigit(pinyin.charAt(0))) {
            header = "#";
        } else {
            // Only the first character is kept and upper-cased; for example "zhang" gives "Z", and
            // "3li" was already sent to "#" above.
            header = pinyin.substring(0, 1).toUpperCase();

            char c = header.charAt(0);
            // Anything outside plain A–Z after upper-casing, such as an accented or non-Latin
            // letter, is grouped under "#".
            if (c < 'A' || c > 'Z') {
                header = "#";
            }
        }
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Long getId() {
        return id;
    }

    /**
     * getRelationId and setRelationId read and write the same id field as getId and setId.
     */
    public Long getRelationId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public void setRelationId(Long id) {
        this.id = id;
    }

    /**
     * Returns the raw Boolean, which may be null, so unboxing it directly can throw.
     */
    public Boolean isvip() {
        return isvip;
    }

    /**
     * Treats a missing flag as false, so this form is the one that is safe to use in conditions.
     */
    public Boolean isVip() {
        return isvip == null?false:isvip;
    }

    public void setVip(Boolean isvip) {
        this.isvip = isvip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getPatientTel() {
        return patientTel;
    }

    public String getTel (){
        return patientTel;
    }

    public void setPatientTel(String patientTel) {
        this.patientTel = patientTel;
    }

    public String getEsname() {
        return esname;
    }

    public void setEsname(String esname) {
        this.esname = esname;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The nickname doubles as the display name and is the source that getPinyin spells out.
     */
    public String getName() {
        return nickname;
    }

    public String getPinyin() {
        if (StringUtil.isEmpty(pinyin)){
            // The "" + prefix means a null result from getSelling would be stored as the text
            // "null".
            pinyin = "" + CharacterParser.getInstance().getSelling(getName());
        }

        return pinyin;
    }

    @Override
    public ThorPatient clone() {
        ThorPatient o = null;
        try {
            o = (ThorPatient)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return "ThorPatient{" +
                "addTime='" + addTime + '\'' +
                ", id=" + id +
                ", dentistId=" + dentistId +
                ", patientId=" + patientId +
                ", isvip=" + isvip +
                ", nickname='" + nickname + '\'' +
                ", patientTel='" + patientTel + '\'' +
                ", avatar='" + avatar + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", openid='" + openid + '\'' +
                ", esname='" + esname + '\'' +
                ", header='" + header + '\'' +
                '}';
    }
}
