/*
 * Lists price field names as a plain enum that implements no interface, so it cannot be used where
 * a BaseTypeField is expected.
 */
package com.zenrovel.thor.api.clinic.dto;

public enum PriceTypeField {
    id,
    clinicId,
    clinicName,
    brandId,
    brandName,
    bookServiceId,
    bookServiceName,
    priceDesc,
    addTime;
}
