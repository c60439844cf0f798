/*
 * Lists the booking fields that QueryRequest conditions can name. This includes underscore-joined
 * constants such as relation_patientId and patientAddInfo_isDel, whose name() keeps the underscore
 * exactly as written.
 */
package com.zenrovel.thor.api.book.dto;

import com.zenrovel.thor.api.ConditionField;

public enum BookConditionField implements ConditionField {

    treatStatus,

    bookDate,

    clinicId,

    paiId,

    orderId,

    patientId,

    relation_patientId,

    arriveTime,

    transferBookId,

    originBookId,

    dentistUid,

    patientAddInfo_clinicId,

    remarkId,

    channelId,

    patientAddInfo_isDel,

    patientName,

    isCancel,

    offset,

    relation_openid,

    relationId,

    bookTime,

    bookId,

    diagnosticType,

    patientAddInfo_id,

    patientTel,

    relation_dentistId,

    status;

}
