/*
 * Declares the RxJava lookup that lists every graduate dictionary entry.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.Graduate;

import java.util.List;

import rx.Observable;

public interface GraduateSource {

    Observable<List<Graduate>> listGraduates();

}
