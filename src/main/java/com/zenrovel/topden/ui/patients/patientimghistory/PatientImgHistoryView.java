package com.zenrovel.topden.ui.patients.patientimghistory;

/**
 * Description: 图片列表 V
 */
public interface PatientImgHistoryView {}
