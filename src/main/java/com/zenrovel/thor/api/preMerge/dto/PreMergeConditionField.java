package com.zenrovel.thor.api.preMerge.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * Conditions on the merge previews of a referral.
 */
public enum PreMergeConditionField implements ConditionField {

    dentistId,

    modelType,

    modelId;

}
