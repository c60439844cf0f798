/*
 * Lists six operation kinds as plain enum constants.
 */
package com.zenrovel.topden.sal.thor;

public enum OpType {
    add, mod, del, get, read, praise
}
