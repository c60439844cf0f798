/*
 * Loads the academic dictionary, using the local table first and the server only as a fallback.
 * fetchAcademics runs queryAcademics through the project's AsyncTask, and its onResult checks what
 * came back. Only a null or empty list leads to query, which builds a field-limited request and
 * hands it to AcademicQueryTask. That task writes the fetched rows into the same academicDao table
 * before reporting to the callback. The DAO field is package-visible so that the task can reach
 * it.
 */
package com.zenrovel.topden.model.dict;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.AcademicTypeField;
import com.zenrovel.topden.data.bean.dict.Academic;
import com.zenrovel.topden.data.source.local.dao.dict.AcademicDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.utils.AsyncTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AcademicModel extends ModelImp {

    final AcademicDao academicDao;

    public AcademicModel() {
        this.academicDao = DictDBHelper.getInstance().getDaoSession().getAcademicDao();
    }

    public List<Academic> queryAcademics() {

        QueryBuilder<Academic> queryBuilder = academicDao.queryBuilder();
        // Rows are sorted by the pinyin column, which AcademicQueryTask fills in before inserting,
        // so names come back in the order of their romanized spelling.
        queryBuilder.orderAsc(AcademicDao.Properties.Pinyin);
        return queryBuilder.build().forCurrentThread().list();
    }

    public void fetchAcademics(GenericListCallback<Academic> callback) {
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                return queryAcademics();
            }

            @Override
            protected void onResult(Throwable error, Object result) {
                // The error argument is not checked; only a null or empty result decides between
                // the server fetch and an immediate onSuccess with the cached rows.
                List<Academic> academics = (List<Academic>) result;
                // nothing cached locally: load the dictionary from the server
                if (academics == null || academics.isEmpty()) {
                    query(callback);
                } else {
                    callback.onSuccess(academics);
                }
            }
        }.execute();

    }

    private void query(final GenericListCallback<Academic> callback) {
        QueryRequest request = new QueryRequest<>();
        // Only id and name are requested from the server; pinyin is not a requested field and is
        // computed locally when the rows are stored.
        request.setFields(AcademicTypeField.academicId.name(), AcademicTypeField.academicName.name());
        // DICT_REQUEST_URL is a format string that takes the model type's enum name, here
        // academic, to pick the dictionary endpoint.
        String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.academic.name());
        new AcademicQueryTask(this, callback).execute(url, request);
    }

}
