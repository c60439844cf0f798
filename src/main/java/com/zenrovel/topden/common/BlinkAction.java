/*
 * Fixed set of action constants; their declaration order sets their ordinal values.
 */
package com.zenrovel.topden.common;

/**
 * Blink埋点action
 */
public enum  BlinkAction {
    login,
    logout,
    click,
    open,
    register,
    qrcode,
    invite,
    profile,
    add,
    mod,
    del,
    cancel,
    reply,
    interest,
    share,
    refresh
}
