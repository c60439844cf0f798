package com.zenrovel.thor.api.followUp.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a follow-up (type 1 template, 2 snapshot; mode 0 normal, 1 quick).
 */
public enum FollowUpTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    name,

    dentistId,

    type,

    mode,

    noticeDentist,

    relationId,

    allPlanAmount,

    donePlanAmount,

    addTime,

    followUpPlans;

}
