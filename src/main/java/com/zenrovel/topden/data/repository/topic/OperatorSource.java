/*
 * Declares one RxJava lookup of the operator dentists for a clinic id.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.OperatorDentist;

import java.util.List;

import rx.Observable;

public interface OperatorSource {

    Observable<List<OperatorDentist>> listOperators(Long clinicId);

}
