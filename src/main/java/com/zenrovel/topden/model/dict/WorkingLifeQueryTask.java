/*
 * Handles the server reply for the working-life dictionary. On API_STATUS_OK, doExtra stores the
 * returned list as it is with a transactional insert-or-replace, and there is no pinyin step.
 * onResult passes the data to the callback, or passes the result's error for any other status.
 */
package com.zenrovel.topden.model.dict;

import com.zenrovel.thor.api.dict.dto.WorkingLifeConditionField;
import com.zenrovel.topden.data.bean.dict.WorkingLife;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.QueryTask;

import java.util.List;

class WorkingLifeQueryTask extends QueryTask<List<WorkingLife>, WorkingLifeConditionField> {

    final WorkingLifeModel model;

    final GenericListCallback callback;

    WorkingLifeQueryTask(WorkingLifeModel model, GenericListCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected void doExtra(QueryResult<List<WorkingLife>> queryResult) {
        if (Result.API_STATUS_OK == queryResult.getStatus()) {
            // Rows with an existing key are replaced, so fetching again refreshes the table
            // without creating duplicates.
            model.workingLifeDao.insertOrReplaceInTx(queryResult.getData());
        }
    }

    @Override
    protected void onResult(QueryResult<List<WorkingLife>> result) {
        if (result.getStatus() == Result.API_STATUS_OK) {
            callback.onSuccess(result.getData());
        } else {
            callback.onError(result.getError());
        }
    }
}
