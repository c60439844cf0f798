package com.zenrovel.thor.api.relation.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a dentist-patient relation. Its names also serve as the includeFields of a referral.
 */
public enum RelationTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    dentistId,

    patientId,

    clinicId,

    paiId,

    isvip,

    nickname,

    age,

    gender,

    patientTel,

    avatar,

    openid,

    esname,

    fixPhone,

    quietMode,

    relationDesc,

    patientPinyin,

    patientShortPinyin,

    addTime,

    updateTime,

    dentistRelationTags,

    patientImages;

}
