package com.zenrovel.thor.api.followUpPlan.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of one follow-up plan (status 1 going, 2 complete).
 */
public enum FollowUpPlanTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    followUpId,

    exhort,

    number,

    unit,

    status,

    addTime;

}
