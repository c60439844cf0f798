/*
 * Marker interface for the advice screen; it declares no methods.
 */
package com.zenrovel.topden.ui.chat.adviceattention;

public interface AdviceAttentionView {
}
