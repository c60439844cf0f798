/*
 * Aggregate functions a GroupByRequest can map to a field name.
 */
package com.zenrovel.thor.api;

public enum GroupFunc {
    MAX, MIN, COUNT, SUM
}
