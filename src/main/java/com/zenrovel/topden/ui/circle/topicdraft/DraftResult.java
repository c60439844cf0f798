/*
 * Holds one page of draft topics together with the total draft count, as combined by the
 * presenter's zip step.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.List;

public class DraftResult {

    final List<DentistTopic> topics;
    final long count;

    DraftResult(List<DentistTopic> topics, long count) {
        this.topics = topics;
        this.count = count;
    }

}
