/*
 * Captures Map<Long, CashFlow> for fastjson; saveCashFlow parses add responses with it.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.CashFlow;

import java.util.Map;

    class CashFlowMapType extends TypeReference<Map<Long, CashFlow>> {

  }
