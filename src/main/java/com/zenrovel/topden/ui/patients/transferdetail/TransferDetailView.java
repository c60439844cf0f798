/*
 * Empty marker interface implemented by TransferDetailActivity, which the presenter receives.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

public interface TransferDetailView {
}
