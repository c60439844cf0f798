/*
 * Keeps List<WorkClinic> as a runtime type so findClinicsByUid can parse its results.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.WorkClinic;

import java.util.List;

class WorkClinicListReference extends TypeReference<List<WorkClinic>> {

}
