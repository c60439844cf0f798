/*
 * Holds one discussion entry as a plain serializable record: its text, an optional image and voice
 * clip with its length, the author's id and user object, flags, counters, and links to a parent
 * discussion, another Discussion, watchers and red packets. Nothing in the class computes or
 * checks a value. Each field is read and written through its own getter and setter pair, and
 * starts as null. The integer constants are the values that saveType and type are meant to carry,
 * but the setters accept any Integer, so callers must pass one of these constants themselves.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Discussion implements Serializable {

    /**
     * These are the values for saveType. Nothing in this class ties them to the field, so a stored
     * saveType outside 0 and 1 passes through unchanged.
     */
    public static final int SAVE_TTPE_NORMAL = 0;//普通发布，暂时也表示已购买
    public static final int SAVE_TTPE_DRAF = 1;//草稿（未购买）

    /**
     * The TYPE constants, 0 to 3, are the values for the type field. TYPE_NOMAL is declared last
     * but is 0, so the three expert kinds take 1, 2 and 3.
     */
    public static final int TYPE_EXPERT_ANSWER = 1;//专家回复

    public static final int TYPE_EXPERT_RE_ASK = 2;//专家追问

    public static final int TYPE_EXPERT_RE_ANSWER = 3;//专家回答

    public static final int TYPE_NOMAL = 0;//普通讨论

    /**
     * Every field uses a boxed type, so an unset value is null rather than 0 or false. Unboxing
     * one, for example in if (getAnonymous()), throws NullPointerException when the field was
     * never set.
     */
    private Long id;

    /**
     * 上传表情
     */
    private String image;

    /**
     * 录音
     */
    private String voice;

    /**
     * 录音时间长度
     */
    private Long voiceDuration;

    private Long dentistId;

    private String content;

    private Boolean anonymous;

    private Date addTime;

    //用户删除标记
    private Boolean visible;

    private User dentist;
    private Long topicDentistId;
    /**
     * This field refers to another object of the same class, so entries can nest. Serializing this
     * object also serializes the referenced discussion and everything it links to in turn.
     */
    private Discussion dentistDiscussion;
    private Long parentDiscussionId;
    private Long dentistTopicId;
    private Long watchedCnt;
    private Double watchPrice;
    //是否已被采纳
    private Boolean bestAnswer;

    // 针对discussion的提问是不是已读,对追问有用
    private Boolean discussionRead;

    private Long usefulCnt;

    /**
     * This field is meant to carry one of the TYPE constants above. It is null when the source
     * never set it, so compare with equals or check for null before unboxing.
     */
    private Integer type;

    /**
     * The field is declared as ArrayList rather than List, so callers of the setter must supply
     * that concrete type.
     */
    private ArrayList<DentistDiscussionWatch> watchedDentists;

    private Integer saveType;

    private RedPacket[] obtainRedPackets;

    public Discussion() {
        super();
    }

    public Date getAddTime() {
        return addTime;
    }


    public Boolean getAnonymous() {
        return anonymous;
    }


    public Boolean getBestAnswer() {
        return bestAnswer;
    }


    public String getContent() {
        return content;
    }


    public User getDentist() {
        return dentist;
    }


    public Discussion getDentistDiscussion() {
        return dentistDiscussion;
    }


    public Long getDentistId() {
        return dentistId;
    }


    public Long getDentistTopicId() {
        return dentistTopicId;
    }


    public Boolean getDiscussionRead() {
        return discussionRead;
    }


    public Long getId() {
        return id;
    }


    public String getImage() {
        return image;
    }


    /**
     * The array is returned as stored, not copied, so writing into its slots changes this object's
     * packets too.
     */
    public RedPacket[] getObtainRedPackets() {
        return obtainRedPackets;
    }


    public Long getParentDiscussionId() {
        return parentDiscussionId;
    }


    public Integer getSaveType() {
        return saveType;
    }


    public Long getTopicDentistId() {
        return topicDentistId;
    }


    public Integer getType() {
        return type;
    }


    public Long getUsefulCnt() {
        return usefulCnt;
    }


    public Boolean getVisible() {
        return visible;
    }


    public String getVoice() {
        return voice;
    }


    public Long getVoiceDuration() {
        return voiceDuration;
    }


    public Double getWatchPrice() {
        return watchPrice;
    }


    public Long getWatchedCnt() {
        return watchedCnt;
    }


    public ArrayList<DentistDiscussionWatch> getWatchedDentists() {
        return watchedDentists;
    }


    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }


    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }


    public void setBestAnswer(Boolean bestAnswer) {
        this.bestAnswer = bestAnswer;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public void setDentist(User dentist) {
        this.dentist = dentist;
    }


    public void setDentistDiscussion(Discussion dentistDiscussion) {
        this.dentistDiscussion = dentistDiscussion;
    }


    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }


    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }


    public void setDiscussionRead(Boolean discussionRead) {
        this.discussionRead = discussionRead;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public void setObtainRedPackets(RedPacket[] obtainRedPackets) {
        this.obtainRedPackets = obtainRedPackets;
    }


    public void setParentDiscussionId(Long parentDiscussionId) {
        this.parentDiscussionId = parentDiscussionId;
    }


    public void setSaveType(Integer saveType) {
        this.saveType = saveType;
    }


    public void setTopicDentistId(Long topicDentistId) {
        this.topicDentistId = topicDentistId;
    }


    public void setType(Integer type) {
        this.type = type;
    }


    public void setUsefulCnt(Long usefulCnt) {
        this.usefulCnt = usefulCnt;
    }


    public void setVisible(Boolean visible) {
        this.visible = visible;
    }


    public void setVoice(String voice) {
        this.voice = voice;
    }


    public void setVoiceDuration(Long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }


    public void setWatchPrice(Double watchPrice) {
        this.watchPrice = watchPrice;
    }


    public void setWatchedCnt(Long watchedCnt) {
        this.watchedCnt = watchedCnt;
    }


    public void setWatchedDentists(ArrayList<DentistDiscussionWatch> watchedDentists) {
        this.watchedDentists = watchedDentists;
    }

}
