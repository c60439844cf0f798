/*
 * Serves the server half of LocalRelationLookupTask. RelationModel builds it with itself, whose
 * relationDao receives the rows, and with a MergingRelationCallback that joins the server rows to
 * the local matches.
 */
package com.zenrovel.topden.model;

import com.zenrovel.thor.api.relation.dto.RelationConditionField;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.QueryTask;

import java.util.List;

/**
 * Server query for relations. On status 200 the rows are pinyin-normalized and then inserted or
 * replaced locally by id. Other statuses store nothing and go to onError.
 */
class RelationQueryTask extends QueryTask<List<Relation>, RelationConditionField> {
    final RelationModel model;
    final GenericListCallback callback;

    RelationQueryTask(RelationModel model, GenericListCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected void doExtra(QueryResult<List<Relation>> result) {
        if (Result.API_STATUS_OK == result.getStatus()) {
            List<Relation> ps = result.getData();
            for (final Relation p : ps) {
                // Rows are normalized in place before the bulk write, so stored rows carry the
                // normalized pinyin.
                RelationModel.normalizePinyin(this.model, p);
            }
            // Inserts or replaces by id in one transaction, so a relation already stored under
            // that id is overwritten with the server's version.
            this.model.relationDao.insertOrReplaceInTx(ps);
        }
    }

    @Override
    protected void onResult(QueryResult<List<Relation>> result) {
        if (Result.API_STATUS_OK == result.getStatus()) {
            callback.onSuccess(result.getData());
        } else {
            callback.onError(result.getError());
        }
    }

}
