package com.zenrovel.topden.repository;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.repository.local.LocalBookTagSource;
import com.zenrovel.topden.remote.BookTagRepositoryImpl;
import com.zenrovel.topden.data.repository.topic.BookTagSource;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class BookTagRepository implements BookTagSource {

    /**
     * This field holds a LocalBookTagSource. The save actions and the id lookups below all read
     * and write it.
     */
    BookTagSource localSource = new LocalBookTagSource();
    private BookTagSource remoteSource = new BookTagRepositoryImpl();

    @Override
    public Observable<List<BookTag>> listBookTags() {
        return DictVersionRepository.getInstance().checkDictUpdate(ModelType.bookTag).flatMap(new Func1<Boolean, Observable<List<BookTag>>>() {
            @Override
            public Observable<List<BookTag>> call(Boolean isValid) {
                // On true, the full fetched list is stored first and then only "2.0" tags are
                // emitted, so the stored copy keeps every version. On false, tags come from
                // localSource unfiltered.
                return isValid ? remoteSource.listBookTags().doOnNext(new BookTagSaveAction(BookTagRepository.this))
                        .flatMap(new ListToObservableFunc(BookTagRepository.this)).filter(new BookTagVersionFilter(BookTagRepository.this)).toList() : localSource.listBookTags();

            }
        });
    }


    @Override
    public Observable<BookTag> getBookTag(final Long id) {
        return DictVersionRepository.getInstance().checkDictUpdate(ModelType.bookTag).flatMap(new Func1<Boolean, Observable<? extends BookTag>>() {
            @Override
            public Observable<? extends BookTag> call(Boolean isValid) {
                // The fetched list is stored before the lookup runs. The result then comes from
                // localSource.getBookTag(id), not from the fetched list.
                return isValid ? remoteSource.listBookTags().doOnNext(new BookTagCacheAction(BookTagRepository.this)).flatMap(new BookTagRelatedFunc(BookTagRepository.this, id))
                        : localSource.getBookTag(id);
            }
        });
    }


    @Override
    public void saveBookTags(List<BookTag> tagList) {
        // Writes only to localSource and leaves the dict version untouched.
        localSource.saveBookTags(tagList);
    }


    @Override
    public Observable<Map<Long, BookTag>> mapBookTagsById(final List<Long> ids) {
        return DictVersionRepository.getInstance().checkDictUpdate(ModelType.bookTag).flatMap(new Func1<Boolean, Observable<? extends Map<Long, BookTag>>>() {
            @Override
            public Observable<? extends Map<Long, BookTag>> call(Boolean isValid) {
                return isValid ? remoteSource.listBookTags().doOnNext(new BookTagSaveOnceAction(BookTagRepository.this)).flatMap(new BookTagMapFunc(BookTagRepository.this, ids))
                        : localSource.mapBookTagsById(ids);
            }
        });
    }
}
