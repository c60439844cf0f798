/*
 * The constants name a feedback row's columns: the dentist id, contact info, the text and the
 * dentist object.
 */
package com.zenrovel.thor.api.tucao.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a feedback entry.
 */
public enum TucaoTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    dentistId,

    contactInfo,

    content,

    dentist;

}
