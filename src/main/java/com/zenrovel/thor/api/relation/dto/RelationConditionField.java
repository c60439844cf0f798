package com.zenrovel.thor.api.relation.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on relation rows; transferRelations_id filters through the referral join.
 */
public enum RelationConditionField implements ConditionField {

    id,

    dentistId,

    esname,

    transferRelations_id;

}
