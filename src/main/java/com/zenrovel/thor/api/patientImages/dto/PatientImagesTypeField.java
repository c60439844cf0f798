/*
 * The constants name the image row's columns, such as the owning relation, the image and its
 * status.
 */
package com.zenrovel.thor.api.patientImages.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a patient image.
 */
public enum PatientImagesTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    relationId,

    patientImg,

    status;

}
