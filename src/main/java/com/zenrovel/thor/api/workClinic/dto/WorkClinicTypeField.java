/*
 * The constants name a dentist-clinic link's columns, including the clinic phone and canBookedCnt,
 * plus the clinic object.
 */
package com.zenrovel.thor.api.workClinic.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a dentist-clinic link.
 */
public enum WorkClinicTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    uid,

    clinicId,

    clinicTel,

    canBookedCnt,

    clinic;

}
