/*
 * Kinds of query option that Option.func can report.
 */
package com.zenrovel.thor.api;

public enum OptionFunc {
    LIMIT, ORDERBY
}
