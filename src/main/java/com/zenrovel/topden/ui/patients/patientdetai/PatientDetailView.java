/*
 * Empty interface with no methods; PatientDetailActivity implements it.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

public interface PatientDetailView
{
}
