/*
 * Lists the two business-card fields, id and dentistId, that conditions can name.
 */
package com.zenrovel.thor.api.businessCard.dto;

import com.zenrovel.thor.api.ConditionField;

public enum BusinessCardConditionField implements ConditionField {
    id,
    dentistId;
}
