/*
 * Marker interface with no methods; PayOrderActivity implements it.
 */
package com.zenrovel.topden.ui.payment;

public interface LoadingView {
}
