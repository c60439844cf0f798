/*
 * Captures List<OperatorDentist> as a fastjson TypeReference for decoding operator dentist query
 * results.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.OperatorDentist;

import java.util.List;

class OperatorDentistListType extends TypeReference<List<OperatorDentist>> {

    OperatorDentistListType(Object owner) {
    }
}
