/*
 * Empty interface with no methods, implemented by TransferPreviewActivity, which hands itself to
 * its presenter.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

interface TransferView {
}
