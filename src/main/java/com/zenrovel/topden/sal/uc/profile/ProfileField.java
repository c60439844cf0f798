/*
 * Field-name constants userid and contactDtos, marked as BaseTypeField, with no logic.
 */
package com.zenrovel.topden.sal.uc.profile;

import com.zenrovel.topden.sal.uc.base.BaseTypeField;

public enum ProfileField implements BaseTypeField {
    userid,
    contactDtos
}
