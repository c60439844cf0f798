/*
 * Captures List<City> for fastjson so city query rows parse into typed objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.City;

import java.util.List;

    class CityListType extends TypeReference<List<City>> {
  }
