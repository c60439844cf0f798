package com.zenrovel.topden.ui.patients.patientmulselect;

/**
 * 选择多个患者
 */
interface PatientMulSelectView {
}
