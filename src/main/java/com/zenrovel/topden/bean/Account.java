/*
 * Holds a user account profile that Gson fills from JSON, with @SerializedName mapping keys such
 * as username, realname and wxqrcode onto differently spelled fields. The copy method overwrites
 * this object's fields in place from another account, so anyone holding this instance sees the new
 * values without swapping references.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so an instance can be passed whole between components; no serialVersionUID is
 * declared, so the JVM derives one from the class shape.
 */
public class Account implements Serializable {
    @SerializedName("uid")
    public Long uid;
    @SerializedName("username")
    public String userName;
    @SerializedName("realname")
    public String realName;
    @SerializedName("clinicId")
    public Long clinicId;
    @SerializedName("wxqrcode")
    public String wxQrCode;
    @SerializedName("wxqrcodeWithPic")
    public String wxQrCodeWithPic;
    @SerializedName("certAuditStatus")
    public Integer certAuditStatus;
    @SerializedName("certificate")
    public String certificate;
    @SerializedName("fromInviteCode")
    public String fromInviteCode;
    @SerializedName("certCommitExpire")
    public Long certCommitExpire;
    @SerializedName("certUpdateTime")
    public String certUpdateTime;
    @SerializedName("invitecode")
    public String invitecode;
    @SerializedName("photo")
    public String photo;
    @SerializedName("title")
    public Integer title;
    /**
     * Fields from here to dentistSpecials carry no annotation, so Gson matches JSON keys spelled
     * exactly like the field names, including the lower-case otherdesc; each code field sits
     * beside a matching Dict field.
     */
    public Integer workingLife;
    public String workingLifeDict;
    public Integer graduate;
    public String graduateDict;
    public Integer academic;
    public String academicDict;
    public String otherdesc;
    public String[] aptitudeDict;
    public Integer[] aptitudes;
    public String[] dentistSpecialDict;
    public Integer[] dentistSpecials;
    @SerializedName("clinic")
    public ThorClinic clinic;
    public List<ThorDprofilepic> dprofilepic;

    /**
     * Assigns every field from account, including nulls, so account must be non-null; the arrays,
     * clinic and dprofilepic list are shared by reference rather than duplicated, so later edits
     * to their contents show through both objects.
     */
    public void copy(Account account) {
        this.uid = account.uid;
        this.userName = account.userName;
        this.realName = account.realName;
        this.title = account.title;
        this.clinicId = account.clinicId;
        this.wxQrCode = account.wxQrCode;
        this.wxQrCodeWithPic = account.wxQrCodeWithPic;
        this.certAuditStatus = account.certAuditStatus;
        this.certificate = account.certificate;
        this.certCommitExpire = account.certCommitExpire;
        this.certUpdateTime = account.certUpdateTime;
        this.invitecode = account.invitecode;
        this.fromInviteCode = account.fromInviteCode;
        this.photo = account.photo;
        this.workingLife = account.workingLife;
        this.workingLifeDict = account.workingLifeDict;
        this.graduate = account.graduate;
        this.graduateDict = account.graduateDict;
        this.academic = account.academic;
        this.academicDict = account.academicDict;
        this.aptitudeDict = account.aptitudeDict;
        this.aptitudes = account.aptitudes;
        this.dentistSpecialDict = account.dentistSpecialDict;
        this.dentistSpecials = account.dentistSpecials;
        this.otherdesc = account.otherdesc;
        this.clinic = account.clinic;
        this.dprofilepic = account.dprofilepic;

    }
}
