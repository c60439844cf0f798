/*
 * Gives fastjson the full generic type List<CashFlow> for parsing query results.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.CashFlow;

import java.util.List;

    class CashFlowListType extends TypeReference<List<CashFlow>> {
    }
