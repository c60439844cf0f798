package com.zenrovel.topden.ui.patients.patientlabellist;

/**
 * 标签列表
 */
public interface PatientLabelListView {
}
