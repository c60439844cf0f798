/*
 * Lists the clinic fields that QueryRequest conditions can target, such as clinicId, brandId,
 * isCloud, isdel and the area, city and province ids.
 */
package com.zenrovel.thor.api.clinic.dto;

import com.zenrovel.thor.api.ConditionField;

public enum ClinicConditionField implements ConditionField {
    clinicId ,
    areaId ,
    addTime ,
    isCloud ,
    brandId ,
    name ,
    auditStatus ,
    online ,
    updateTime ,
    cityId ,
    isdel ,
    provinceId ;
}
