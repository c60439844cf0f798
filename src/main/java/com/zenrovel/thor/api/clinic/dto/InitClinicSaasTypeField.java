/*
 * Lists five BaseTypeField names: uid, name, clinicId, level and tel.
 */
package com.zenrovel.thor.api.clinic.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum InitClinicSaasTypeField implements BaseTypeField {
    uid,
    name,
    clinicId,
    level,
    tel
}
