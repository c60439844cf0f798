/*
 * Loads the working-life dictionary, using the local table first and the server only as a
 * fallback. fetchWorkingLives runs queryWorkingLives through the project's AsyncTask, and its
 * onResult checks the result. Only a null or empty list leads to query, which builds a request and
 * runs WorkingLifeQueryTask. That task stores the fetched rows in workingLifeDao and then reports
 * them to the callback. The DAO field is package-visible so that the task can write to it.
 */
package com.zenrovel.topden.model.dict;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.WorkingLifeTypeField;
import com.zenrovel.topden.data.bean.dict.WorkingLife;
import com.zenrovel.topden.data.source.local.dao.dict.WorkingLifeDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.utils.AsyncTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class WorkingLifeModel extends ModelImp {

    final WorkingLifeDao workingLifeDao;

    public WorkingLifeModel() {
        this.workingLifeDao = DictDBHelper.getInstance().getDaoSession().getWorkingLifeDao();
    }

    public List<WorkingLife> queryWorkingLives() {
        QueryBuilder<WorkingLife> queryBuilder = workingLifeDao.queryBuilder();
        // No ordering is applied here, unlike the pinyin sort in queryAcademics, so rows come back
        // in whatever order the database returns them.
        return queryBuilder.build().forCurrentThread().list();

    }

    public void fetchWorkingLives(GenericListCallback<WorkingLife> callback) {
        new AsyncTask() {

            @Override
            protected Object doIOTask() {
                return queryWorkingLives();
            }

            @Override
            protected void onResult(Throwable error, Object result) {
                // The error argument is ignored; a null or empty list triggers the server query,
                // and any other list goes straight to onSuccess.
                List<WorkingLife> list = (List<WorkingLife>) result;
                // nothing cached locally: load the dictionary from the server
                if (list == null || list.isEmpty()) {
                    query(callback);
                } else {
                    callback.onSuccess(list);
                }
            }
        }.execute();
    }

    private void query(final GenericListCallback<WorkingLife> callback) {

        QueryRequest request = new QueryRequest<>();
        request.setLimits(new Integer[0]);
        // Only the id and name fields are requested.
        request.setFields(WorkingLifeTypeField.wlId.name(), WorkingLifeTypeField.wlName.name());
        // The enum constant itself is passed to String.format, which inserts it through its
        // toString, whereas AcademicModel passes name().
        String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.workingLife);
        new WorkingLifeQueryTask(this, callback).execute(url, request);
    }

}
