/*
 * Declares no methods; the presenter casts it to ApplyCardActivity.
 */
package com.zenrovel.topden.ui.account.applyCard;

public interface ApplyCardView {
}
