/*
 * Declares the RxJava lookup that lists every special dictionary entry.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.Special;

import java.util.List;

import rx.Observable;

public interface SpecialSource {

    Observable<List<Special>> listSpecials();

}
