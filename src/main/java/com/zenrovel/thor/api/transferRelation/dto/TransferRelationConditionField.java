/*
 * A referral query can filter by its id or by the dentistId of its acceptRelations.
 */
package com.zenrovel.thor.api.transferRelation.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on patient referrals.
 */
public enum TransferRelationConditionField implements ConditionField {

    id,

    acceptRelations_dentistId;

}
