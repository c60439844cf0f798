/*
 * Captures List<ThorBusinessCard> through a fastjson TypeReference subclass so a query result can
 * be parsed into that generic list type.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorBusinessCard;

import java.util.List;

import rx.Observable;

/**
 * 名片list
 *
 */
class BusinessCardListType extends TypeReference<List<ThorBusinessCard>> {
  BusinessCardListType(Observable.OnSubscribe owner) {
  }
}
