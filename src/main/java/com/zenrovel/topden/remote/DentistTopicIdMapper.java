/*
 * Rx mapping function that lists each DentistTopic's id in input order, keeping duplicates and
 * null ids. A null input list throws NullPointerException.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Func1;

    class DentistTopicIdMapper implements Func1<List<DentistTopic>, List<Long>> {
    @Override
    public List<Long> call(List<DentistTopic> dentistTopics) {
      List<Long> ids = new LinkedList<>();
      for (DentistTopic dentistTopic : dentistTopics) {
        ids.add(dentistTopic.getId());
      }
      return ids;
    }
  }
