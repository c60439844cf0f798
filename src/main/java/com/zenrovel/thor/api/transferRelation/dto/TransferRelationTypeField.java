/*
 * The constants name a referral's columns: routing fields such as destDentistId, destGroupEsname,
 * accept and originDentist, plus patient fields such as nickname, patientTel, avatar and
 * relationDesc, which match RelationTypeField names.
 */
package com.zenrovel.thor.api.transferRelation.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a patient referral.
 */
public enum TransferRelationTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    relationId,

    noticeRelation,

    accept,

    destDentistId,

    destGroupEsname,

    includeFields,

    bookIds,

    patientImages,

    acceptRelations,

    avatar,

    esname,

    fixPhone,

    nickname,

    patientId,

    patientTel,

    relationDesc,

    originDentistId,

    originDentist;

}
