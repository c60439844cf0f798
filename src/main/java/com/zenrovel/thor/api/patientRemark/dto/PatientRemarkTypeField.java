/*
 * The constants name a remark row's columns: the dentist, the relation, the text, the images and
 * the creation time.
 */
package com.zenrovel.thor.api.patientRemark.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a booking remark.
 */
public enum PatientRemarkTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    dentistId,

    relationId,

    remarkText,

    remarkImgs,

    addTime;

}
