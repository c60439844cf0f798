/*
 * The constants name the slot's columns; the key column is named scheduleId, not id.
 */
package com.zenrovel.thor.api.schedule.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a bookable slot.
 */
public enum ScheduleTypeField implements BaseTypeField {

    container,

    refModelPk,

    scheduleId,

    uid,

    clinicId,

    bookDate,

    bookTime,

    offset,

    bookStatus,

    clinic;

}
