/*
 * Marker interface with no methods; the presenter casts it back.
 */
package com.zenrovel.topden.ui.book.bookmodreason;

public interface BookModReasonView {
}
