/*
 * Serializable record of one money movement for a dentist: amount, type and consume type codes,
 * status, approval and event times, an incoming flag, and an optional red packet, topic and the
 * names of an invited and a rewarding dentist. CashType lists the codes for type and ConsumeType
 * those for consumeType; nothing here checks that a stored value is one of them. All fields are
 * private, and each accessor reads or writes one of them.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class CashFlow implements Serializable {
    private Long id;

    private Long dentistId;

    private Integer type;

    private Integer consumeType;

    private Integer status;


    private Double money;

    private String key;

    private Date approveTime;

    /**
     * Boxed Boolean; null means unset, and unboxing it to boolean would then throw.
     */
    private Boolean isInComing;

    private Date time;

    private RedPacket redPacket;

    private DentistTopic dentistTopic;

    private String inviteDentistName;
    private String rewardDentistName;

    /**
     * Source retention and no members, so it leaves nothing in the class file and restricts no
     * value; the same holds for ConsumeTypeInt.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeInt {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConsumeTypeInt {
    }

    /**
     * Codes 1 to 3 for consumeType.
     */
    public interface ConsumeType {
        /**
         *  1 提问红包
         */
        int ASK_EXPERT = 1;
        /**
         *  2  围观红包
         */
        int WATCH_EXPERT = 2;
        /**
         *  3   好评红包
         */
        int PRAISE_REWARD = 3;
    }

    /**
     * Codes for type. The numbers have gaps, with 8 and 9 unused, and declaration order is not
     * numeric order, as USE_COUPONS is 11 but listed after 12.
     */
    public interface CashType {

        /**
         * 0充值
         */
        int RECHARGE = 0;
        /**
         * 	1系统奖励
         */
        int SYSTEM_ENCOURAGE = 1;
        /**
         * 	2普通红包
         */
        int SEND_RED_ENVELOPE = 2;
        /**
         * 3 抢红包
         */
        int OBTAIN_RED_ENVELOPE = 3;
        /**
         * 4 提现
         */
        int WITHDRAW_MONEY = 4;
        /**
         * 5 邀请红包
         */
        int NEW_USER_RED_ENVELOPE = 5;
        /**
         * 6 推荐奖励
         */
        int RECOMMEND_ENCOURAGE = 6;

        int REFUND = 7;
        /**
         * 获取现金券
         */
        int GET_COUPONS = 10;
        /**
         * 退现金券
         */
        int RETURN_COUPONS = 12;
        /**
         * 使用现金券
         */
        int USE_COUPONS = 11;

        /**
         * 现金券充值使用
         */
        int RECHARGE_AND_USE_COUPONS = 13;

        /***
         * 现金券使用
         */
        int USE = 14;

        int EXPERTS_ANSWER = 15;

        int EXPERTS_QUESTIONS = 16;


        /**
         * 回答问题好评领券
         */
        int PRIASE_RECARD = 17;


    }

    public Date getApproveTime() {
        return this.approveTime;
    }

    /**
     * Holds a ConsumeType code, or null when unset.
     */
    public Integer getConsumeType() {
        return this.consumeType;
    }

    public Long getDentistId() {
        return this.dentistId;
    }

    public DentistTopic getDentistTopic() {
        return this.dentistTopic;
    }

    public Long getId() {
        return this.id;
    }

    public String getInviteDentistName() {
        return this.inviteDentistName;
    }

    /**
     * Named getIsInComing, so JavaBeans naming sees a property called isInComing.
     */
    public Boolean getIsInComing() {
        return this.isInComing;
    }

    public String getKey() {
        return this.key;
    }

    public Double getMoney() {
        return this.money;
    }

    public RedPacket getRedPacket() {
        return this.redPacket;
    }

    public String getRewardDentistName() {
        return this.rewardDentistName;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Date getTime() {
        return this.time;
    }

    /**
     * Holds a CashType code; boxed, so it may be null.
     */
    public Integer getType() {
        return this.type;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    public void setConsumeType(Integer consumeType) {
        this.consumeType = consumeType;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setDentistTopic(DentistTopic dentistTopic) {
        this.dentistTopic = dentistTopic;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInviteDentistName(String inviteDentistName) {
        this.inviteDentistName = inviteDentistName;
    }

    public void setIsInComing(Boolean isInComing) {
        this.isInComing = isInComing;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    public void setRewardDentistName(String rewardDentistName) {
        this.rewardDentistName = rewardDentistName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
