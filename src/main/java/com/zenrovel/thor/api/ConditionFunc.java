/*
 * Operators a ConditionPair can apply to its field and values.
 */
package com.zenrovel.thor.api;

public enum ConditionFunc {
    LIKE,
    BETWEEN,
    EQ,
    ISNULL,
    ISNOTNULL,
    GT,
    GE,
    LT,
    LE,
    NE,
    IF,
    AND,
    ANDNE,
    IN,
    SUBIN

}
