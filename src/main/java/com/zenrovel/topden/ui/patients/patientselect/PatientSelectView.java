/*
 * Marker interface with no methods; the presenter casts its view to PatientSelectActivity.
 */
package com.zenrovel.topden.ui.patients.patientselect;

public interface PatientSelectView {
}
