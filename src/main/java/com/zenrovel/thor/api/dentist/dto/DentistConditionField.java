/*
 * Lists the dentist fields that QueryRequest conditions can target, including underscore-joined
 * names such as clinic_cityId and dentistFriends_dentistId, kept as written.
 */
package com.zenrovel.thor.api.dentist.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistConditionField implements ConditionField {
    uid,
    newDentist,
    username,
    clinic_blockId,
    clinic_areaId,
    speciality,
    dentistFriends_dentistFriendId,
    dentistFriends_dentistId,
    clinic_provinceId,
    realname,
    clinic_cityId,
    clinicId,
    addTime;
}
