/*
 * A slot query can filter by uid and by booking date.
 */
package com.zenrovel.thor.api.schedule.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on bookable slots.
 */
public enum ScheduleConditionField implements ConditionField {

    uid,

    bookDate;

}
