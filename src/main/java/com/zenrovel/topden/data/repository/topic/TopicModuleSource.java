/*
 * Declares an RxJava lookup of topic modules, parameterised by a Date timestamp.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.DentistTopicModule;

import java.util.Date;
import java.util.List;

import rx.Observable;

public interface TopicModuleSource {

    Observable<List<DentistTopicModule>> listTopicModules(Date timestamp);

}
