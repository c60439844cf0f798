/*
 * Lists field names such as dentistid, level and bookServiceId as a plain enum that implements no
 * interface.
 */
package com.zenrovel.thor.api.dentist.dto;

public enum DlevelTypeField {
    id,
    dentistid,
    level,
    bookServiceId,
    realname,
    addTime
}
