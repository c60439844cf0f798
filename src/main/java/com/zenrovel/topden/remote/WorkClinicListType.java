/*
 * Type token for fastjson to parse a List of WorkClinic beans.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.WorkClinic;

import java.util.List;

class WorkClinicListType extends TypeReference<List<WorkClinic>> {

}
