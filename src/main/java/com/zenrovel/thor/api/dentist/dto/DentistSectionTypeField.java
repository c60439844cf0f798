/*
 * Lists dentist-section field names as a plain enum that implements no interface.
 */
package com.zenrovel.thor.api.dentist.dto;

public enum DentistSectionTypeField {
    id,
    dentistId,
    sectionId,
    comment,
    addTime
}
