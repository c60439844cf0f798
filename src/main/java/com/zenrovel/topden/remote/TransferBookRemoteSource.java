/*
 * A lazily created singleton that loads the transfer books of one transfer relation from the
 * remote service. On subscription, queryTransferBooks builds a query sorted by bookDate, then
 * bookTime, then id, and requests the fixed field list from getTransferBookTypeFieldNames. It runs
 * the query through QueryApi and checks the status itself instead of using RxUtils.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.transferBook.dto.TransferBookConditionField;
import com.zenrovel.thor.api.transferBook.dto.TransferBookTypeField;
import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

/**
 * 转院病历远程数据源
 */

public class TransferBookRemoteSource {


  private TransferBookRemoteSource() {
  }

  /**
   * volatile makes the instance written inside the synchronized block visible to threads that read
   * it in the unlocked first check.
   */
  private volatile static TransferBookRemoteSource instance = null;

  /**
   * Double-checked locking: the second null check inside the lock stops two threads that both saw
   * null from each creating an instance.
   */
  public static TransferBookRemoteSource getInstance() {
    if (instance == null) {
      synchronized (TransferBookRemoteSource.class) {
        if (instance == null)
          instance = new TransferBookRemoteSource();
      }
    }
    return instance;
  }

  public Observable<List<TransferBook>> queryTransferBooks(final Long transferRelationId) {
    return Observable.create(new Observable.OnSubscribe<List<TransferBook>>() {
      @Override
      public void call(Subscriber<? super List<TransferBook>> subscriber) {
        // The null check runs on subscription, not when queryTransferBooks is called.
        Objects.requireNonNull(transferRelationId, "TransferBookRemoteDataSource: transferRelationId == null");
        QueryRequest<TransferBookConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, TransferBookConditionField.transferRelationId, transferRelationId);
        // All three keys pass the same flag, so they sort in one direction. bookTime breaks ties
        // within a date, and id breaks ties within a time.
        queryRequest.addOrderBy(TransferBookTypeField.bookDate.name(), true);
        queryRequest.addOrderBy(TransferBookTypeField.bookTime.name(), true);
        queryRequest.addOrderBy(TransferBookTypeField.id.name(), true);
        queryRequest.setFields(getTransferBookTypeFieldNames());
        // execute runs inside call, so the request happens on whatever thread subscribes.
        QueryResult<List<TransferBook>> queryResult = new QueryApi.Builder<TransferBook, TransferBookConditionField>(queryRequest).setType(new TransferBookListType()).execute(ModelType.transferBook);
        // Status 200 emits the data and then completes; any other status raises an error
        // instead.
        if (queryResult.getStatus() == Result.API_STATUS_OK) {
          List<TransferBook> list = queryResult.getData();
          subscriber.onNext(list);
        }
        // The return after onError keeps onCompleted from being sent after an error.
        if (queryResult.getStatus() != Result.API_STATUS_OK) {
          subscriber.onError(new RxException(queryResult.getError()));
          return;
        }
        subscriber.onCompleted();
      }
    });
  }

  /**
   * Builds a new sixteen-name array on every call, so no caller can change a shared field list.
   */
  private String[] getTransferBookTypeFieldNames() {
    return new String[]{
        TransferBookTypeField.id.name(),
        TransferBookTypeField.originDentistId.name(),
        TransferBookTypeField.bookTime.name(),
        TransferBookTypeField.remarkImgs.name(),
        TransferBookTypeField.remarkText.name(),
        TransferBookTypeField.diagnosticType.name(),
        TransferBookTypeField.bookTagDict.name(),
        TransferBookTypeField.bookTags.name(),
        TransferBookTypeField.bookDate.name(),
        TransferBookTypeField.offset.name(),
        TransferBookTypeField.originDentist_uid.name(),
        TransferBookTypeField.originDentist_realname.name(),
        TransferBookTypeField.clinic_name.name(),
        TransferBookTypeField.status.name(),
        TransferBookTypeField.toothNumType.name(),
        TransferBookTypeField.toothNum.name()
    };
  }

}
