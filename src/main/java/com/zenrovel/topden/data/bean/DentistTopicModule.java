/*
 * Describes one topic module with its name, icon, colour string, type, counts, flags and an array
 * of bar entries; long constants name some module ids. It implements Android Parcelable by hand.
 * writeToParcel writes each field in a fixed order, the protected Parcel constructor reads them
 * back in the same order, and CREATOR hands that constructor to the framework. Bar entries are
 * parceled through their own CREATOR, and each may carry a nested module in turn.
 */
package com.zenrovel.topden.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class DentistTopicModule implements Serializable, Parcelable {

    /**
     * 全部
     */
    public static final long MODULE_ALL = 5L;
    /**
     * 帮帮忙
     */
    public static final long MODULE_ASK_FOR_HELP = 1L;

    /**
     * 闲聊
     */
    public static final long MODULE_CHAT = 2L;

    /**
     * 我爱晒砖家
     */
    public static final long MODULE_SHOW_TOPIC = 3L;

    private Date addTime;
    private String icon;
    private Long id;
    private String materialName;
    private String moduleName;
    /**
     * newCnt and priority are boxed Integers and may be null; they are parceled with writeValue,
     * so a null value survives.
     */
    private Integer newCnt;
    private Integer priority;

    private Integer type;
    /**
     * 6位的颜色字符串(样例FF0B3C)
     */
    private String rgb;
    private Boolean creatable;
    private Boolean anonymous;

    public DentistTopicModule() {
    }



    public Date getAddTime() {
        return addTime;
    }

    public Boolean getAnonymous() {
        return anonymous;
    }

    /**
     * Returns the barInfos array declared just below; the array itself is returned, so writes to
     * its elements change this module.
     */
    public DentistTopicBarInfo[] getBarInfos() {
        return barInfos;
    }

    private DentistTopicBarInfo[]  barInfos;

    public Boolean getCreatable() {
        return creatable;
    }

    public String getIcon() {
        return icon;
    }

    public Long getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Integer getNewCnt() {
        return newCnt;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getRgb() {
        return rgb;
    }

    public Integer getType() {
        return type;
    }


    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBarInfos(DentistTopicBarInfo[] barInfos) {
        this.barInfos = barInfos;
    }

    public void setCreatable(Boolean creatable) {
        this.creatable = creatable;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNewCnt(Integer newCnt) {
        this.newCnt = newCnt;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Date is encoded as epoch milliseconds, with -1 marking null. For example, a null
        // addTime writes -1 and reads back as null, while a Date of 1500 ms writes 1500 and reads
        // back as new Date(1500); a Date whose getTime() is exactly -1 also reads back as null.
        dest.writeLong(this.addTime != null ? this.addTime.getTime() : -1);
        // writeTypedArray writes the array length, or -1 for a null array, then each element
        // through its own writeToParcel; createTypedArray in the constructor reverses this.
        dest.writeTypedArray(this.barInfos, flags);
        dest.writeString(this.icon);
        dest.writeValue(this.id);
        dest.writeString(this.materialName);
        dest.writeString(this.moduleName);
        dest.writeValue(this.newCnt);
        dest.writeValue(this.priority);
        dest.writeValue(this.type);
        dest.writeString(this.rgb);
        dest.writeValue(this.creatable);
        dest.writeValue(this.anonymous);
    }

    /**
     * Reads must follow the exact order and types of writeToParcel above; reordering either side
     * shifts every later field.
     */
    protected DentistTopicModule(Parcel in) {
        long tmpAddTime = in.readLong();
        this.addTime = tmpAddTime == -1 ? null : new Date(tmpAddTime);
        this.barInfos = in.createTypedArray(DentistTopicBarInfo.CREATOR);
        this.icon = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.materialName = in.readString();
        this.moduleName = in.readString();
        this.newCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rgb = in.readString();
        this.creatable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.anonymous = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Parcelable requires this field under exactly this name; DentistTopicBarInfo reads nested
     * modules through readParcelable, which looks this field up.
     */
    public static final Creator<DentistTopicModule> CREATOR = new Creator<DentistTopicModule>() {
        @Override
        public DentistTopicModule createFromParcel(Parcel source) {
            return new DentistTopicModule(source);
        }

        @Override
        public DentistTopicModule[] newArray(int size) {
            return new DentistTopicModule[size];
        }
    };
}
