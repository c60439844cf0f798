/*
 * Declares forty lower camel-case model-name constants with no fields or methods, so each constant
 * carries only its name and its ordinal, which follows declaration order; inserting a constant
 * shifts every later ordinal.
 */
package com.zenrovel.topden.constant;

public enum ModelName {
    bindingQrcode,
    book,
    bookService,
    clinic,
    dentist,
    dentistInvite,
    dentistOperator,
    dentistScheduleOffset,
    dentistScoreFeed,
    patientRemark,
    relation,
    schedule,
    section,
    smsHistory,
    wechatQrcode,
    workClinic,
    captcha,
    user,
    qiniu,
    workingLife,
    graduate,
    academic,
    special,
    aptitude,
    businessCard,
    dentistRelationTag,
    dentistRelationTagMapping,
    bookTag,
    province,
    city,
    area,
    imMessage,
    discussion,
    dentistFreeCall,
    dentistDiscussion,
    dentistTopic,
    topicArea,
    dentistTopicInterest,
    dentistTopicMessage,
    dentistExhort;
}
