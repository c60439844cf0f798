/*
 * Lists business-card field names as BaseTypeField constants, from container and refModelPk
 * through contact fields such as address and telephone to dentist.
 */
package com.zenrovel.thor.api.businessCard.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum  BusinessCardTypeField implements BaseTypeField{
    container,
    refModelPk,
    id,
    dentistId,
    name,
    title,
    clinicName,
    clinicAddress,
    other,
    receiver,
    address,
    telephone,
    addTime,
    applyTime,
    dentist
}
