/*
 * Each constant names one column of an archived IM message and serves as a BaseTypeField key, for
 * example in AddRequest field maps.
 */
package com.zenrovel.thor.api.imMessage.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of an archived IM message.
 */
public enum ImMessageTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    messageId,

    messageType,

    fromUsername,

    toUsername,

    type,

    content,

    addTime,

    relation;

}
