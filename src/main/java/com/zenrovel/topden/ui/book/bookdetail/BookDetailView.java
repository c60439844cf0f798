/*
 * Marker interface that the presenter holds its screen through; it declares no methods.
 */
package com.zenrovel.topden.ui.book.bookdetail;

public interface BookDetailView {

}
