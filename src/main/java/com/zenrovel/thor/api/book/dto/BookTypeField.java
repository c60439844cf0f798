package com.zenrovel.thor.api.book.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Plural and singular pairs such as bookTags/bookTag and toothNums/toothNum are separate
 * constants. The comments mark the singular one as the enum form.
 */
public enum BookTypeField implements BaseTypeField{

    container, // 详情

    refModelPk,  // ID

    bookId, // 预约ID

    relationId, // 用户ID

    dentistUid, // 医生ID

    patientId, // 就诊人ID

    patientFlag, // 就诊人标识

    symptom, // 症状（后门号：默认值）

    patientMsg, // 就诊人备注

    patientTel, // 手机号码

    patientName, // 患者姓名

    status, // 预约状态

    bookServiceId, // 服务ID

    bookTags, // 预约标签

    bookTag, // 预约标签枚举

    createAt, // 创建时间

    updateAt, // 更新时间

    cancelreason, // 取消原因

    clinicId, // 门诊ID

    cancel, // 是否爽约

    sendToPatient,

    sendToDoctor,

    modReason, // 审核原因（后门号：改约原因）

    remarkId, // 备注编号

    toothNumType, // 牙齿标记类型

    toothNums, // 牙齿标记

    toothNum, // 牙齿标记枚举

    bookDate, // 预约日期

    bookTime, // 预约时间

    /**
     * The intent date, time and offset are commented as the broken booking's values. They sit next
     * to intentBookId but are declared apart from it.
     */
    intentBookDate, // 毁约日期

    intentBookTime, // 毁约时间

    offset,  // 预约视图移动量

    intentOffset, // 毁约视图移动量

    canMultiBook,

    source, // 预约来源

    channel, // 渠道

    diagnosticType,//预约类型

    treatStatus,//治疗状态

    pcs, // 描述

    xrays, // X光

    hpcs, // 现病史

    pastpcs, // 既往史

    examinations, // 口腔检查

    yazhouExams, // 牙周检查

    diagnosises, // 诊断

    advices, // 建议

    treats, // 治疗方案

    solutions, // 预案

    isCancel, // 是否取消

    isComment,//是否评论

    addOptid, // 添加人ID

    modOptid, // 修改人ID

    optStaffId, // 修改人标识ID

    optStaffName, // 修改人姓名

    paiId, // 派单ID

    arriveTime, // 到诊时间

    hasRecord, // 是否有就诊单

    transferBookId, // 转化后待预约ID

    originBookId, // 原待预约ID

    originDentistId, // 原待预约医生ID

    discountInfo,

    channelId,//渠道id

    discountId,//优惠券信息

    orderId,//预约订单id

    age,

    gender,

    refType,

    refName,

    intentBookId,//毁约预约ID

    disease,

    relation,

    dentist,

    bookService,

    bookTagDict,

    clinic,

    patientRemark,

    patientAddInfo,

    transferBook,

    originDentist,

    channelDiscountInfo,

    channelOrder;

}
