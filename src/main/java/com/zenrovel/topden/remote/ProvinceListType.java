/*
 * Captures List<Province> for fastjson so province dictionary responses decode into Province
 * objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.Province;

import java.util.List;

class ProvinceListType extends TypeReference<List<Province>> {

    ProvinceListType(Object owner) {
    }
}
