package com.zenrovel.thor.api.transferBook.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on the bookings of a referral.
 */
public enum TransferBookConditionField implements ConditionField {

    transferRelationId;

}
