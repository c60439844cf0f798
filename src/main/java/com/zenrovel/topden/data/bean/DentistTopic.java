/*
 * Models one discussion topic as the client receives it: text and media, author, module and area,
 * counters, advertising fields, rewards and red packets, plus nested objects such as heat and
 * interests. Every field is a plain value set and read through matching accessors, with no
 * validation or derived values. Keeping related fields consistent is therefore up to whoever fills
 * the object. Int constants at the end name topic-type and save-type codes.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Java serialization writes the whole object graph, so every non-null referenced object, such as
 * User, RedPacket and PraiseReward instances, must also be Serializable or writing throws
 * NotSerializableException.
 */
public class DentistTopic implements Serializable {
    private Long id;
    private String content;
    private String mixedContent;
    private String video;
    private String image;
    private Date addTime;
    private Date latestDiscussionTime;
    private String adUrl;
    private String adImgUrl;
    /**
     * dentistId and dentist are independent fields: setting one does not update the other.
     */
    private Long dentistId;
    private User dentist;
    private Long moduleId;
    private String areaName;
    private Boolean anonymous;


    /**
     * Boxed counters stay null when not supplied, and unboxing them directly throws
     * NullPointerException; nothing here ties discussionCount to the count held in
     * dentistTopicHeat.
     */
    private Long discussionCount;
    private Long watchedCnt;
    private Long usefulCnt;
    private Boolean excellent;

    private DentistTopicHeat dentistTopicHeat;
    /**
     * Stored as a whole-number Long, while obtainRedPacketMoney is a Double; the two amounts live
     * in separate fields and are never combined here.
     */
    private Long obtainPraiseRewardMoney;
    private ArrayList<PraiseReward> dentistTopicPraiseRewards;
    /**
     * Primitive int, so it reads 0 on a new object instead of null, unlike the boxed fields around
     * it.
     */
    private int isAd=0;
    private String adtitle;

    private Integer topicType;
    private DentistTopicModule dentistTopicModule;
    /**
     * Similar collections here are a mix of arrays and lists; each getter returns the stored array
     * or list itself, so changes a caller makes to it affect this topic.
     */
    private DentistTopicInterest[] dentistTopicInterests;
    private ArrayList<Long> topicTagIds;
    private Integer saveType;

    /**
     * areas holds Long values and areaDict holds strings; they are set separately, and nothing
     * here requires the two lists to have the same length.
     */
    private ArrayList<Long> areas;//地区
    private ArrayList<String> areaDict;//地区字典
    private List<User> askExperts;//请他人解答
    /**
     * Nothing here keeps obtainRedPacketCnt or obtainRedPacketMoney in step with the length or
     * contents of this array.
     */
    private RedPacket[] obtainRedPackets;
    private Double obtainRedPacketMoney;
    private Integer obtainRedPacketCnt;

    /**
     * Leaves every reference field null and isAd at 0.
     */
    public DentistTopic() {
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public Date getAddTime() {
        return addTime;
    }

    public String getAdtitle() {
        return adtitle;
    }

    public Boolean getAnonymous() {
        return anonymous;
    }

    public ArrayList<String> getAreaDict() {
        return areaDict;
    }

    public String getAreaName() {
        return areaName;
    }

    public ArrayList<Long> getAreas() {
        return areas;
    }

    public List<User> getAskExperts() {
        return askExperts;
    }

    public String getContent() {
        return content;
    }

    public User getDentist() {
        return dentist;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public DentistTopicHeat getDentistTopicHeat() {
        return dentistTopicHeat;
    }

    public DentistTopicInterest[] getDentistTopicInterests() {
        return dentistTopicInterests;
    }

    public DentistTopicModule getDentistTopicModule() {
        return dentistTopicModule;
    }

    public ArrayList<PraiseReward> getDentistTopicPraiseRewards() {
        return dentistTopicPraiseRewards;
    }

    public Long getDiscussionCount() {
        return discussionCount;
    }

    public Boolean getExcellent() {
        return excellent;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Never null, unlike the other getters, because the field is a primitive.
     */
    public int getIsAd() {
        return isAd;
    }

    public Date getLatestDiscussionTime() {
        return latestDiscussionTime;
    }

    public String getMixedContent() {
        return mixedContent;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public Long getObtainPraiseRewardMoney() {
        return obtainPraiseRewardMoney;
    }

    public Integer getObtainRedPacketCnt() {
        return obtainRedPacketCnt;
    }

    public Double getObtainRedPacketMoney() {
        return obtainRedPacketMoney;
    }

    public RedPacket[] getObtainRedPackets() {
        return obtainRedPackets;
    }

    public Integer getSaveType() {
        return saveType;
    }

    public ArrayList<Long> getTopicTagIds() {
        return topicTagIds;
    }

    public Integer getTopicType() {
        return topicType;
    }

    public Long getUsefulCnt() {
        return usefulCnt;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Reads the visible field, which is declared further down; Java allows methods to use fields
     * declared later in the class.
     */
    public Boolean getVisible() {
        return visible;
    }

    public Long getWatchedCnt() {
        return watchedCnt;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setAreaDict(ArrayList<String> areaDict) {
        this.areaDict = areaDict;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreas(ArrayList<Long> areas) {
        this.areas = areas;
    }

    public void setAskExperts(List<User> askExperts) {
        this.askExperts = askExperts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setDentistTopicHeat(DentistTopicHeat dentistTopicHeat) {
        this.dentistTopicHeat = dentistTopicHeat;
    }

    public void setDentistTopicInterests(DentistTopicInterest[] dentistTopicInterests) {
        this.dentistTopicInterests = dentistTopicInterests;
    }

    public void setDentistTopicModule(DentistTopicModule dentistTopicModule) {
        this.dentistTopicModule = dentistTopicModule;
    }

    public void setDentistTopicPraiseRewards(ArrayList<PraiseReward> dentistTopicPraiseRewards) {
        this.dentistTopicPraiseRewards = dentistTopicPraiseRewards;
    }

    public void setDiscussionCount(Long discussionCount) {
        this.discussionCount = discussionCount;
    }

    public void setExcellent(Boolean excellent) {
        this.excellent = excellent;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public void setLatestDiscussionTime(Date latestDiscussionTime) {
        this.latestDiscussionTime = latestDiscussionTime;
    }

    public void setMixedContent(String mixedContent) {
        this.mixedContent = mixedContent;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setObtainPraiseRewardMoney(Long obtainPraiseRewardMoney) {
        this.obtainPraiseRewardMoney = obtainPraiseRewardMoney;
    }

    public void setObtainRedPacketCnt(Integer obtainRedPacketCnt) {
        this.obtainRedPacketCnt = obtainRedPacketCnt;
    }

    public void setObtainRedPacketMoney(Double obtainRedPacketMoney) {
        this.obtainRedPacketMoney = obtainRedPacketMoney;
    }

    public void setObtainRedPackets(RedPacket[] obtainRedPackets) {
        this.obtainRedPackets = obtainRedPackets;
    }

    public void setSaveType(Integer saveType) {
        this.saveType = saveType;
    }

    public void setTopicTagIds(ArrayList<Long> topicTagIds) {
        this.topicTagIds = topicTagIds;
    }

    public void setTopicType(Integer topicType) {
        this.topicType = topicType;
    }

    public void setUsefulCnt(Long usefulCnt) {
        this.usefulCnt = usefulCnt;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setWatchedCnt(Long watchedCnt) {
        this.watchedCnt = watchedCnt;
    }

    /**
     * Like the other Boolean fields it has three states: true, false, or null when not set.
     */
    private Boolean visible;


    /**
     * SOURCE retention means the compiler discards this annotation, so it is invisible at run
     * time. The int codes below are not in numeric order: TYPE_ASK_EXPERT is 3 and TYPE_CHAT is 4,
     * so refer to them by name rather than by their place in the list. Nothing in this class
     * checks that topicType holds one of these codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TopicType {
    }

    /**
     * 话题类型
     */
    public static final int TYPE_SHOW_TOPIC = 1;
    /**
     * 帮帮忙
     */
    public static final int TYPE_ASK_HELP = 2;
    /**
     * 闲聊
     */
    public static final int TYPE_CHAT = 4;
    /**
     * 请专家解答
     */
    public static final int TYPE_ASK_EXPERT = 3;
    /**
     * 其他
     */
    public static final int TYPE_OTHER = 5;
    /**
     * 公开课
     */
    public static final int TYPE_PUBLIC_CLASS = 6;

    /**
     * Also discarded at compile time. The save codes are 0, 1 and 2 for common, draft and
     * announcing; setSaveType accepts any Integer, including null.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveType {
    }

    /**
     * 普通的话题
     */
    public static final int SAVE_TYPE_COMMON = 0;
    /**
     * 草稿箱
     */
    public static final int SAVE_TYPE_DRAFT = 1;
    /**
     * 准备发布
     */
    public static final int SAVE_TYPE_ANNOUNCING = 2;
}
