package com.zenrovel.topden.ui.friend.conversation;

import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

/**
 * Loads one group's info for the open chat and passes it to the presenter's view. It runs when the
 * group topic reports event 103.
 */
class GroupInfoLoadTask extends AsyncTask{

    final Long uid;
    final String targetId;
    final ChatWithDentistPresenter presenter;

    GroupInfoLoadTask(ChatWithDentistPresenter presenter, Long uid, String targetId) {
        this.presenter = presenter;
        this.uid = uid;
        this.targetId = targetId;
    }

    @Override protected Object doIOTask() {
        DentistGroupModel groupModel = new DentistGroupModel();
        return groupModel.queryDentistGroups(ModelImp.NetMode.FROM_CACHE_OR_NET, uid, targetId);
    }

    @Override protected void onResult(Throwable error, Object obj) {
        QueryResult result = (QueryResult) obj;
        if (error == null && result.getStatus() == Result.API_STATUS_OK && !((List) result.getData()).isEmpty()) {
            ((ChatWithDentistActivity)presenter.view).setGroup((IMDentistGroup) ((List) result.getData()).get(0));
        } else {
            // When the query succeeds but returns no group, the local conversation for targetId is
            // deleted before the chat closes, so a group the query did not return does not stay in the list.
            if (error == null && result.getStatus() == Result.API_STATUS_OK) {
                presenter.conversationModel.deleteConversation(targetId);
            }
            ((ChatWithDentistActivity)presenter.view).showToast("未查询到相关群信息");
            ((ChatWithDentistActivity)presenter.view).finish();
        }
    }
}
