/*
 * Queries the dentistInvite model for the invites sent by one dentist and emits them as a
 * List<ThorDentistInvite>. The request is built and executed inside OnSubscribe.call, so it runs
 * once per subscription on the subscribing thread.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistInvite.dto.DentistInviteConditionField;
import com.zenrovel.topden.data.bean.ThorDentistInvite;
import com.zenrovel.topden.data.repository.topic.InviteSource;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DentistInviteRemoteDataSource implements InviteSource {
    @Override
    public Observable<List<ThorDentistInvite>> listInvites(final Long fromDentistId) {
        return Observable.create(new Observable.OnSubscribe<List<ThorDentistInvite>>() {
            @Override
            public void call(Subscriber<? super List<ThorDentistInvite>> subscriber) {
                QueryRequest request = new QueryRequest<DentistInviteConditionField>();
                // Only the sender filter is applied, with no status or date condition, so every
                // invite from this dentist matches.
                request.addCondition(ConditionFunc.EQ, DentistInviteConditionField.fromDentistid, fromDentistId);
                // Invited dentist names and certificate audit fields are requested under the
                // invitedDentist_ prefix, next to the sender's realname.
                request.setFields("id",
                        "addtime",
                        "fromDentist_realname",
                        "invitedDentist_realname",
                        "invitedDentist_certAuditStatus",
                        "invitedDentist_certUpdateTime");

                // ThorDentistInviteListType sets the type the payload is decoded into.
                RxUtils.subscriberResult(subscriber,
                        new QueryApi.Builder<ThorDentistInvite, DentistInviteConditionField>().setRequest(request)
                                .setType(new ThorDentistInviteListType(this))
                                .execute(ModelType.dentistInvite));
            }
        });
    }
}
