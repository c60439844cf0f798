/*
 * Marker interface for the clinic-select screen; it declares no methods.
 */
package com.zenrovel.topden.ui.clinic.clinicSelect;

public interface ClinicSelectView {
}
