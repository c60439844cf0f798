/*
 * Callbacks the clinic list presenter uses to update its screen with loading state and results.
 */
package com.zenrovel.topden.ui.clinic.manage;

import com.zenrovel.topden.data.bean.WorkClinic;

import java.util.List;

public interface ClinicManageView {
    void showLoading();

    void hideLoading();

    void showClinics(List<WorkClinic> clinics);

    void onDeleteSuccess();

    void onAddSuccess();
}
