package com.zenrovel.thor.api.transferBook.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a referred booking, with the relation paths the list shows.
 */
public enum TransferBookTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    transferRelationId,

    originDentistId,

    originDentist,

    originDentist_uid,

    originDentist_realname,

    bookDate,

    bookTime,

    offset,

    status,

    diagnosticType,

    toothNumType,

    toothNum,

    bookTags,

    bookTagDict,

    remarkText,

    remarkImgs,

    clinic_name;

}
