/*
 * Interface with no methods; ChatMulActivity implements it, and the presenter keeps it as its
 * view.
 */
package com.zenrovel.topden.ui.chat.chatmul;

public interface ChatMulView {
}
