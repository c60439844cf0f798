/*
 * Captures Map<Long, ThorBusinessCard> through a fastjson TypeReference subclass so an add result
 * can be parsed into that generic keyed map.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorBusinessCard;

import java.util.Map;

import rx.Observable;

/**
 * 名片map
 *
 */
class BusinessCardMapType extends TypeReference<Map<Long, ThorBusinessCard>> {
  BusinessCardMapType(Observable.OnSubscribe owner) {
  }
}
