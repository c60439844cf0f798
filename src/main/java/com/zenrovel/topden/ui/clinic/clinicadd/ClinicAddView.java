/*
 * Marker interface for the add-clinic screen; it declares no methods.
 */
package com.zenrovel.topden.ui.clinic.clinicadd;

public interface ClinicAddView {
}
