/*
 * Declares four lowercase action constants, add, del, get and mod, with no fields or behaviour.
 */
package com.zenrovel.topden.constant;

public enum Action {
    add, del, get, mod
}
