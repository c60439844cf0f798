package com.zenrovel.thor.api.workClinic.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on the clinics a dentist works at.
 */
public enum WorkClinicConditionField implements ConditionField {

    uid;

}
