/*
 * Orders topics to follow a held id list when the flag is 0 and the list is non-empty, dropping
 * ids with no matching topic. In any other case it returns an empty list.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.functions.Func1;

class TopicIdFilter implements Func1<List<DentistTopic>,LinkedList<DentistTopic>>{

    final int flag;
    final LinkedList<Long> allowEmpty;

    TopicIdFilter(DentistTopicRepository repository, int withLogin, LinkedList<Long> newLinkedList) {
        this.flag = withLogin;
        this.allowEmpty = newLinkedList;
    }

    @Override
    public LinkedList<DentistTopic> call(List<DentistTopic> dentistTopics) {
        LinkedList<DentistTopic> result = new LinkedList<>();
        /* 按id列表的顺序取出话题, 找不到的跳过 */
        if(flag == 0 && !allowEmpty.isEmpty()){
            // Indexing by id gives constant-time lookups, and a repeated topic id keeps the last
            // topic seen.
            HashMap<Long, DentistTopic> map = new HashMap<>();
            for(DentistTopic DentistTopic : dentistTopics){
                map.put(DentistTopic.getId(), DentistTopic);
            }
            // Example: topics with ids 5 and 7 and id list [7, 3, 5] give [7, 5], and an id listed
            // twice appears twice.
            for(Long id : allowEmpty){
                DentistTopic DentistTopic = map.get(id);
                if(DentistTopic == null){
                    continue;
                }
                result.add(DentistTopic);
            }
        }
        return result;
    }
}
