/*
 * Tracks, for each dictionary model type, the newest version the server offers and the version the
 * app has already cached, in a greenDAO table. checkDictUpdate reports whether a model's
 * dictionary must be fetched again. Once per app run, flagged in AppConfig, it downloads every
 * version row, carries over each stored curVersion and saves the rows. After that it reads the
 * stored row alone. Callers that fetch again then call updateDictVersion, so curVersion catches up
 * with version and later checks return false.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.DictDataVersionConditionField;
import com.zenrovel.thor.api.dict.dto.DictDataVersionTypeField;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.dict.DictDataVersion;
import com.zenrovel.topden.data.source.local.dao.dict.DictDataVersionDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DictVersionRepository {

  private static volatile DictVersionRepository instance;

  private final DictDataVersionDao dictDataVersionDao;

  private DictVersionRepository() {
    this.dictDataVersionDao = DictDBHelper.getInstance().getDaoSession().getDictDataVersionDao();
  }

  public static DictVersionRepository getInstance() {
    if (instance == null) {
      synchronized (DictVersionRepository.class) {
        if (instance == null) {
          instance = new DictVersionRepository();
        }
      }
    }
    return instance;
  }

  public Observable<Boolean> checkDictUpdate(final ModelType modelType) {
    Observable<DictDataVersion> localVersionOb;
    // The flag is set only after the download and save finish, so every call takes this network
    // path until then.
    if (!AppConfig.getInstance().hasRequestDictVersion) {
      localVersionOb = Observable.create(new Observable.OnSubscribe<DictDataVersion>() {
        @Override
        public void call(Subscriber<? super DictDataVersion> subscriber) {
          QueryRequest request = new QueryRequest();
          request.setFields(DictDataVersionTypeField.name.name(),
              DictDataVersionTypeField.version.name(),
              DictDataVersionTypeField.versionName.name(),
              DictDataVersionTypeField.modelType.name());
          // The condition id >= 0 selects every version row.
          request.addCondition(ConditionFunc.GE, DictDataVersionConditionField.id, 0);
          String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.dictDataVersion);
          QueryResult<List<DictDataVersion>> result = new QueryApi.Builder<DictDataVersion, DictDataVersionConditionField>()
              .setType(new DictDataVersionListType())
              .setRequest(request)
              .execute(url);
          List<DictDataVersion> dates = DictVersionRepository.this.dictDataVersionDao.queryBuilder()
              .build()
              .forCurrentThread()
              .list();
          // Indexes the stored rows by model type so each downloaded row inherits the version the
          // app already holds. The server query does not request curVersion, so without this step
          // insertOrReplace would drop it and every dictionary would look outdated.
          Map<String, DictDataVersion> dictDataVersionMap = new HashMap<>();
          for (DictDataVersion dictDataVersion : dates) {
            dictDataVersionMap.put(dictDataVersion.getModelType(), dictDataVersion);
          }
          List<DictDataVersion> versions = result.getData();
          DictDataVersion currentVersion = null;
          for (DictDataVersion dictDataVersion : versions) {
            DictDataVersion preVersion = dictDataVersionMap.get(dictDataVersion.getModelType());
            if (preVersion != null) {
            dictDataVersion.setCurVersion(preVersion.getCurVersion());
            }
            // Remembers the row for the requested model. If the server has none, null is emitted
            // and the map below reports that an update is needed.
            if (modelType.name().equals(dictDataVersion.getModelType())) {
              currentVersion = dictDataVersion;
            }
          }
          DictVersionRepository.this.dictDataVersionDao.insertOrReplaceInTx(versions);
          AppConfig.getInstance().hasRequestDictVersion = true;
          subscriber.onNext(currentVersion);
          subscriber.onCompleted();
        }
      });
    } else {
      localVersionOb = Observable.create(new Observable.OnSubscribe<DictDataVersion>() {
        @Override
        public void call(Subscriber<? super DictDataVersion> subscriber) {
          // Filters on modelType and uses the first match.
          List<DictDataVersion> dates = DictVersionRepository.this.dictDataVersionDao.queryBuilder()
              .where(DictDataVersionDao.Properties.ModelType.eq(modelType))
              .build()
              .forCurrentThread()
              .list();
          if (dates.isEmpty()) {
            subscriber.onNext(null);
          } else {
            subscriber.onNext(dates.get(0));
          }
          subscriber.onCompleted();
        }
      });
    }
    // Null means no version is known, so an update is reported. For example, version 7 with
    // curVersion 6 gives true, and version 7 with curVersion null is compared against 0 and also
    // gives true. Once curVersion is 7 the result is false.
    return localVersionOb.map(new Func1<DictDataVersion, Boolean>() {
      @Override
      public Boolean call(DictDataVersion dictDataVersion) {
        if (dictDataVersion == null) {
          return true;
        }
        Long curVersion = dictDataVersion.getCurVersion();
        return dictDataVersion.getVersion() > Optional.fromNullable(curVersion).or(0L);
      }
    });
  }

  /**
   * Records that the cached dictionary now matches the latest known version by copying version and
   * versionName into curVersion and curVersionName. With no stored row, it writes a new row for
   * the model with zero numbers and "0.0" names.
   */
  public void updateDictVersion(ModelType modelType) {
    List<DictDataVersion> dates = dictDataVersionDao.queryBuilder()
        .where(DictDataVersionDao.Properties.ModelType.eq(modelType))
        .build()
        .list();
    DictDataVersion dictDataVersion;
    if (dates.isEmpty()) {
      dictDataVersion = new DictDataVersion(modelType.name(),0L,
          0L, "0.0", "0.0");
    } else {
      dictDataVersion = dates.get(0);
      dictDataVersion.setCurVersion(dictDataVersion.getVersion());
      dictDataVersion.setCurVersionName(dictDataVersion.getVersionName());
    }
    dictDataVersionDao.insertOrReplace(dictDataVersion);
  }
}
