/*
 * Single-method conversion from an input of type F to a result of type T.
 */
package com.zenrovel.common.utils.google;

public interface Function<F, T> {

    T apply(F input);

}
