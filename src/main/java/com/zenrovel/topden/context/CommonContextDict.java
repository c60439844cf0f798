package com.zenrovel.topden.context;

/**
 * name() returns each key as spelled, including the capitals in VCardStatus.
 */
public enum CommonContextDict {
    sendToDoctor, // 发送给医生
    sendToPatient, // 发送给患者
    bookTag , //记录标签
    VCardStatus
}
