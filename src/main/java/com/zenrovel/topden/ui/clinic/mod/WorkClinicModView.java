/*
 * Loading-state callbacks for the edit presenter, visible only inside this package.
 */
package com.zenrovel.topden.ui.clinic.mod;

interface WorkClinicModView {
    void showLoading();

    void hideLoading();
}
