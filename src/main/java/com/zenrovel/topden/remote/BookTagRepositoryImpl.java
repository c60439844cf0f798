/*
 * Loads the book tag dictionary from the remote service as an RxJava Observable for the
 * BookTagSource interface. Of the four methods, only listBookTags does any work. On each
 * subscription it builds a query for five tag columns and sends it to the dictionary URL for the
 * book tag model. It emits the parsed list when the HTTP status is 200, and otherwise an
 * RxException carrying the server error.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.BookTagConditionField;
import com.zenrovel.thor.api.dict.dto.BookTagTypeField;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.data.repository.topic.BookTagSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class BookTagRepositoryImpl implements BookTagSource {

  @Override
  @Deprecated
  public Observable<BookTag> getBookTag(Long countId) {
    return null;
  }

  @Override
  @Deprecated
  public void saveBookTags(List<BookTag> entities) {

  }

  @Override
  @Deprecated
  public Observable<Map<Long, BookTag>> mapBookTagsById(List<Long> bookIds) {
    return null;
  }

  @Override
  public Observable<List<BookTag>> listBookTags() {
    return Observable.create(new Observable.OnSubscribe<List<BookTag>>() {
      @Override
      public void call(Subscriber<? super List<BookTag>> subscriber) {
        QueryRequest request = new QueryRequest<>();
        // The field list decides which BookTag columns the query asks for, so a new tag column has
        // to be added here to be loaded.
        request.setFields(BookTagTypeField.id.name()
            , BookTagTypeField.level.name()
            , BookTagTypeField.tagname.name()
            , BookTagTypeField.parentid.name()
            , BookTagTypeField.version.name());

        // The model type fills the placeholder of the dictionary URL format, so this query is sent
        // to a full URL instead of being addressed by model type at execute.
        String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.bookTag);
        QueryResult<List<BookTag>> result = new QueryApi.Builder<BookTag, BookTagConditionField>().setRequest(request)
            .setType(new BookTagListTypeRef(this))
            .execute(url);

        if (result.getStatus() == HttpURLConnection.HTTP_OK) {
          subscriber.onNext(result.getData());
        }

        if (result.getStatus() != HttpURLConnection.HTTP_OK) {
          subscriber.onError(new RxException(result.getError()));
        }

        subscriber.onCompleted();
      }
    });
  }
}
