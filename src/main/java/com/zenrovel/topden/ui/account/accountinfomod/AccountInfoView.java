/*
 * Declares no methods; the presenter casts it to AccountInfoModActivity.
 */
package com.zenrovel.topden.ui.account.accountinfomod;

interface AccountInfoView {
}
