/*
 * Queries dentist groups by id and key from cache or network and hands the first returned group to
 * the MessageNotifier. doIOTask returns the raw QueryResult. onResult calls notifyGroup only when
 * the result is non-null, has an OK status and holds a non-empty list; otherwise it does nothing,
 * and the throwable is ignored.
 */
package com.zenrovel.topden.easemob.applib.message;

import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

class DentistGroupTask extends AsyncTask {

  final MessageNotifier callback;
  final long groupId;
  final String groupKey;

  DentistGroupTask(MessageNotifier callback, long groupId, String groupKey) {
    this.callback = callback;
    this.groupId = groupId;
    this.groupKey = groupKey;
  }

  @Override
  protected Object doIOTask() {
    DentistGroupModel model = new DentistGroupModel();
    return model.queryDentistGroups(ModelImp.NetMode.FROM_CACHE_OR_NET,groupId, groupKey);
  }

  @Override
  protected void onResult(Throwable throwable, Object result) {
    QueryResult<List<IMDentistGroup>>queryResult = (QueryResult<List<IMDentistGroup>>) result;
    if (queryResult != null && queryResult.getStatus() == Result.API_STATUS_OK
        && !queryResult.getData().isEmpty()) {
      IMDentistGroup group = queryResult.getData().get(0);
      callback.notifyGroup(group);
    }
  }
}
