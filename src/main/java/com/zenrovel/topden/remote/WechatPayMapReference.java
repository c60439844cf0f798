/*
 * Keeps Map<Long, WechatPay> as a runtime type for parsing the add-payment response.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.WechatPay;

import java.util.Map;

class WechatPayMapReference extends TypeReference<Map<Long, WechatPay>> {

}
