/*
 * Describes one entry of a topic bar: id, name, type code, module id, reference id and an optional
 * nested module. It also implements Android Parcelable: writeToParcel and the protected Parcel
 * constructor must handle the fields in the same order, and CREATOR calls that constructor.
 */
package com.zenrovel.topden.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DentistTopicBarInfo implements Serializable, Parcelable {

    /**
     * id
     */
    private Long id;
    /**
     * 名称
     */
    private String name;
    /**
     * 关联类型 1->精选话题，2->公开课
     */
    private Integer type;
    /**
     * Parceling this field also parcels the module's own barInfos array, so nested bars and
     * modules must come to an end rather than loop back to an object already being written.
     */
    private DentistTopicModule dentistTopicModule;
    private Long moduleId;
    private Long refId;

    public DentistTopicBarInfo() {
    }

    public DentistTopicModule getDentistTopicModule() {
        return dentistTopicModule;
    }
    public Long getId() {
        return id;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getName() {
        return name;
    }

    public Long getRefId() {
        return refId;
    }

    public Integer getType() {
        return type;
    }


    public void setDentistTopicModule(DentistTopicModule dentistTopicModule) {
        this.dentistTopicModule = dentistTopicModule;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public void setType(Integer type) {
        this.type = type;
    }
    /**
     * Fields of an interface are implicitly public, static and final; these codes run from 0 to 6,
     * and setType accepts any Integer without checking it against them.
     */
    public interface Type {



        /**
         * 全部
         */
        int ALL = 0;
        /**
         * 精选话题
         */
        int EXCELLENT = 1;
        /**
         * 公开课
         */
        int PUBLIC_CLASS = 2;
        /**
         * 话题专区
         */
        int TOPIC_AREA = 3;

        /**
         * 专家解疑
         */
        int EXPERT_ASK = 4;

        /**
         * 自定义
         */
        int CUSTOM = 5;
        /**
         * 热点
         */
        int HOT_TOPIC = 6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue records a type tag with each boxed field, so null values survive the round trip.
     * The field order here must match the constructor below, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.dentistTopicModule, flags);
        dest.writeValue(this.id);
        dest.writeValue(this.moduleId);
        dest.writeString(this.name);
        dest.writeValue(this.refId);
        dest.writeValue(this.type);
    }

    protected DentistTopicBarInfo(Parcel in) {
        this.dentistTopicModule = in.readParcelable(DentistTopicModule.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.moduleId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.refId = (Long) in.readValue(Long.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcelable requires a public static field named exactly CREATOR; newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<DentistTopicBarInfo> CREATOR = new Creator<DentistTopicBarInfo>() {
        @Override
        public DentistTopicBarInfo createFromParcel(Parcel source) {
            return new DentistTopicBarInfo(source);
        }

        @Override
        public DentistTopicBarInfo[] newArray(int size) {
            return new DentistTopicBarInfo[size];
        }
    };
}
