package com.zenrovel.topden.ui.clinic.address;

/**
 * 选择地址的接口, 省份->城市->地区
 */
public interface AddressView {
}
