package com.zenrovel.thor.api.pay.wechat.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Columns of a WeChat pay order.
 */
public enum WechatPayTypeField implements BaseTypeField {

    container,

    refModelPk,

    id,

    terminal,

    money,

    dentistId,

    userType,

    desc,

    wechatBizs;

}
