/*
 * Empty marker type; BookEditPresenter only ever uses it cast to BookEditActivity.
 */
package com.zenrovel.topden.ui.book.bookedit;

interface BookEditView {
}
