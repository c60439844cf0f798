/*
 * Handles the server reply for the academic dictionary. When the status is API_STATUS_OK, doExtra
 * derives each entry's pinyin from its name and saves the whole list in one transaction. onResult
 * passes the list to the callback, or passes the result's error for any other status.
 */
package com.zenrovel.topden.model.dict;

import androidx.core.app.AppUtils;
import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.thor.api.dict.dto.AcademicConditionField;
import com.zenrovel.topden.data.bean.dict.Academic;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.QueryTask;

import java.util.List;

class AcademicQueryTask extends QueryTask<List<Academic>, AcademicConditionField> {

    /**
     * Held only to reach its academicDao for storing fetched rows.
     */
    final AcademicModel model;

    final GenericListCallback callback;

    AcademicQueryTask(AcademicModel model,GenericListCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected void doExtra(QueryResult<List<Academic>> queryResult) {
        if (Result.API_STATUS_OK == queryResult.getStatus()) {
            List<Academic> list = queryResult.getData();
            for (Academic academic : list) {
                final String name = academic.getAcademicName();
                // Filling pinyin here is what lets queryAcademics order the cached rows by it.
                academic.setPinyin(AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(name)));
            }

            // insertOrReplace overwrites rows whose key already exists instead of adding
            // duplicates, so a repeat fetch refreshes the table.
            model.academicDao.insertOrReplaceInTx(list);
        }
    }

    @Override
    protected void onResult(QueryResult<List<Academic>> result) {
        if (result.getStatus() == Result.API_STATUS_OK) {
            callback.onSuccess(result.getData());
        } else {
            callback.onError(result.getError());
        }
    }
}
