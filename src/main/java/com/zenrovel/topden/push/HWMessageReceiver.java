/*
 * Declares an empty class with no fields or methods.
 */
package com.zenrovel.topden.push;

public class HWMessageReceiver {
}
