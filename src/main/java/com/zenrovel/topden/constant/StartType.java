/*
 * Declares two lowercase start-type constants, register and mod, with no fields or behaviour.
 */
package com.zenrovel.topden.constant;

public enum StartType {
    register, mod
}
