/*
 * Lists cash-flow field names as BaseTypeField constants. They start with container and
 * refModelPk, continue with record fields such as money, status and remark, and end with names
 * such as dentist and redPacket.
 */
package com.zenrovel.thor.api.cashFlow.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum CashFlowTypeField implements BaseTypeField{
    container,
    refModelPk,
    id,
    time,
    approveTime,
    money,
    type,
    consumeType,
    status,
    dentistId,
    key,
    redPacketId,
    dentistTopicId,
    dentistDiscussionId,
    orderId,
    balanceSnap,
    optName,
    isInComing,
    inviteDentistId,
    inviteDentistName,
    dentistCouponId,
    remark,
    rewardDentistId,
    rewardDentistName,
    dentist,
    redPacket,
    dentistTopic,
    dentistDiscussion,
    dentistCoupon
}
