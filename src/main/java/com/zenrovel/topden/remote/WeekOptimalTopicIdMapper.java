/*
 * Rx mapping function that lists each WeekOptimal's dentistTopicId in input order, keeping
 * duplicates and nulls. A null input list throws NullPointerException.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.topden.data.bean.WeekOptimal;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Func1;

    class WeekOptimalTopicIdMapper implements Func1<List<WeekOptimal>, List<Long>> {
    @Override
    public List<Long> call(List<WeekOptimal> weekOptimals) {
      List<Long> ids = new LinkedList<>();
      for (WeekOptimal weekOptimal : weekOptimals) {
        ids.add(weekOptimal.getDentistTopicId());
      }
      return ids;
    }
  }
