package com.zenrovel.topden.ui.account.specialselect;

/**
 * Empty view contract. The presenter casts it to SpecialSelectActivity.
 */
public interface SpecialSelectView {
}
