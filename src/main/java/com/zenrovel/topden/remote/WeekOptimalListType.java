/*
 * Captures List<WeekOptimal> for fastjson so weekly-pick rows parse into typed objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.WeekOptimal;

import java.util.List;

    class WeekOptimalListType extends TypeReference<List<WeekOptimal>> {
  }
