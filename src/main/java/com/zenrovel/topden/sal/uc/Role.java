/*
 * Lists the two user roles, a dentist and an operator.
 */
package com.zenrovel.topden.sal.uc;

public enum Role {
    /**
     * 医生
     */
    dentist,
    /**
     * 工作人员
     */
    operator

}
