/*
 * Pairs a GroupByRequest, typed by its ConditionField, with the version, token, account id and
 * extra fields inherited from AbstractWrapper.
 */
package com.zenrovel.thor.api.wrapper;

import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.GroupByRequest;

import java.io.Serializable;

public class GroupByRequestWrapper<V extends ConditionField>
        extends AbstractWrapper implements Serializable {

    private GroupByRequest<V> groupByRequest;

    public GroupByRequest<V> getGroupByRequest() {
        return groupByRequest;
    }

    public void setGroupByRequest(GroupByRequest<V> groupByRequest) {
        this.groupByRequest = groupByRequest;
    }

}
