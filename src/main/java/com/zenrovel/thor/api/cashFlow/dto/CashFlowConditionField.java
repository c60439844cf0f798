/*
 * Lists the cash-flow fields that QueryRequest conditions can target, including the underscore
 * names dentist_username and dentist_realname.
 */
package com.zenrovel.thor.api.cashFlow.dto;

import com.zenrovel.thor.api.ConditionField;

public enum CashFlowConditionField implements ConditionField {
    status,
    dentistDiscussionId,
    dentist_username,
    dentistTopicId,
    type,
    dentistId,
    dentist_realname,
    key,
    rewardDentistId;
}
