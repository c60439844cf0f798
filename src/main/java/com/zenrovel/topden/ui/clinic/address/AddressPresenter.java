package com.zenrovel.topden.ui.clinic.address;

/**
 * 选择城市的逻辑接口
 */
public interface AddressPresenter {
}
