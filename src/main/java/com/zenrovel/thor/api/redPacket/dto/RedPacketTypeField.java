/*
 * The constants name a red packet's columns, giving sender and receiver each an id, a type and a
 * time, plus money, status and expiry.
 */
package com.zenrovel.thor.api.redPacket.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a red packet.
 */
public enum RedPacketTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    money,

    status,

    fromDentistId,

    fromDentist,

    fromType,

    fromTime,

    toDentistId,

    toType,

    toTime,

    expireTime;

}
