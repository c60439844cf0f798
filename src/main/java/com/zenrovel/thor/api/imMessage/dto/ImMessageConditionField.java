/*
 * Each constant names a field that an archived IM message query can filter on: sender, receiver,
 * time or relation dentist.
 */
package com.zenrovel.thor.api.imMessage.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on archived IM messages.
 */
public enum ImMessageConditionField implements ConditionField {

    fromUsername,

    toUsername,

    addTime,

    relation_dentistId;

}
