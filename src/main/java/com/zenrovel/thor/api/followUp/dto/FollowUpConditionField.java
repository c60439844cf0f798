package com.zenrovel.thor.api.followUp.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on follow-ups; followUpPlans_status filters through the plan list.
 */
public enum FollowUpConditionField implements ConditionField {

    dentistId,

    mode,

    type,

    relationId,

    followUpPlans_status;

}
