/*
 * Supplies a value of type T on demand through get, taking no input.
 */
package com.zenrovel.common.utils.google;

public interface Provider<T> {
  T get();
}
