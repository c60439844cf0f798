/*
 * Presenter behind the new friend screen. loadFriends fetches pending friend requests and hands
 * them to the view. acceptFriend sets a request's status to 2 through DentistFriendModel, updates
 * the row from the returned map, then starts AcceptFriendTask. Both flows show loading first and
 * hide it in each callback. Every call casts the view to NewFriendActivity, so only that activity
 * works here.
 */
package com.zenrovel.topden.ui.friend.newfriendlist;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BasePresenter;

import java.util.List;
import java.util.Map;

public class NewFriendPresenter extends BasePresenter {
    private NewFriendView view;
    /**
     * Package-private so AcceptFriendTask can reuse the same model for its network fetch.
     */
    DentistFriendModel friendModel;

    public NewFriendPresenter(NewFriendView view) {
        this.view = view;
        friendModel = new DentistFriendModel();
    }

    public void acceptFriend(final int position, final Long id, final Long dentistFriendId) {
        ((NewFriendActivity)view).showLoading("提交中...");

        friendModel.updateFriendStatus(new LongMapCallback<DentistFriend>() {
            @Override
            public void onError(SalError error) {
                ((NewFriendActivity)view).hideLoading();
                ((NewFriendActivity)view).showToast(error.getMessage());
            }

            @Override
            public void onSuccess(Map<Long, DentistFriend> entities) {
                ((NewFriendActivity)view).hideLoading();
                ((NewFriendActivity)view).updateFriend(position, entities.get(id));
                // The follow-up task starts only after the status change succeeds; on error
                // nothing more runs.
                new AcceptFriendTask(NewFriendPresenter.this, dentistFriendId).execute();
            }
        }, id, 2);
    }


    public void loadFriends() {
        ((NewFriendActivity)view).showLoading(null);
        friendModel.fetchFriendRequests(new GenericListCallback<DentistFriend>() {
            @Override
            public void onError(SalError error) {
                ((NewFriendActivity)view).hideLoading();
                ((NewFriendActivity)view).showToast(error.getMessage());
            }

            @Override
            public void onSuccess(List<DentistFriend> entities) {
                ((NewFriendActivity)view).hideLoading();
                ((NewFriendActivity)view).showFriends(entities);
            }
        });
    }


}
