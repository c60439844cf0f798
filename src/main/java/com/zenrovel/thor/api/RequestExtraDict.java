/*
 * Enumerates fixed key names, such as openid, loginRole and mergeRule, for extra request values.
 */
package com.zenrovel.thor.api;

public enum RequestExtraDict {

    openid,

    sectionId,

    loginRole,

    loginName,

    roleId,

    loginDentistId,

    paiId,

    mergeRule

}
