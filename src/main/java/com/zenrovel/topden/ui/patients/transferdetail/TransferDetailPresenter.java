/*
 * Empty marker interface; the activity casts its presenter to TransferDetailPresenterImpl for
 * every call.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

public interface TransferDetailPresenter {
}
