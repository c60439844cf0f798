package com.zenrovel.thor.api.followUpPlan.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on the plans of a follow-up.
 */
public enum FollowUpPlanConditionField implements ConditionField {

    followUpId;

}
