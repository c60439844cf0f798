/*
 * Declares the RxJava lookup that lists every province entry.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.Province;

import java.util.List;

import rx.Observable;

public interface ProvinceSource {

    Observable<List<Province>> listProvinces();

}
