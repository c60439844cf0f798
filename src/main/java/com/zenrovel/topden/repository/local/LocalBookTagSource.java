/*
 * Local BookTagSource over the dictionary database that also links each tag to its parent tag.
 * Reads are wrapped in Observable.create, so queries run only when subscribed. getBookTag resolves
 * one tag and then its parent with a second query, while mapBookTagsById loads the parents of all
 * requested tags in one batched query. Parents are resolved one level deep only, and saveBookTags
 * writes synchronously.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.data.repository.topic.BookTagSource;
import com.zenrovel.topden.data.source.local.dao.dict.BookTagDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class LocalBookTagSource implements BookTagSource {

    private final BookTagDao bookTagDao;

    public LocalBookTagSource() {
        this.bookTagDao = DictDBHelper.getInstance().getDaoSession().getBookTagDao();
    }

    @Override
    public Observable<List<BookTag>> listBookTags() {
        return Observable.create(new Observable.OnSubscribe<List<BookTag>>() {
            @Override
            public void call(Subscriber<? super List<BookTag>> subscriber) {
                QueryBuilder<BookTag> builder = bookTagDao.queryBuilder();
                subscriber.onNext(builder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<BookTag> getBookTag(final Long id) {
        return Observable.create(new Observable.OnSubscribe<BookTag>() {
            @Override
            public void call(Subscriber<? super BookTag> subscriber) {
                // Thrown inside call, so a null id fails at subscription time, not when the
                // Observable is built.
                Objects.requireNonNull(id, "不能为空");
                // An IN with a single value, which matches the same rows as an equality test on
                // Id.
                QueryBuilder<BookTag> builder = bookTagDao.queryBuilder().where(BookTagDao.Properties.Id.in(id));
                List<BookTag> bookTags = builder.build().forCurrentThread().list();
                // A missing tag is reported by emitting null rather than an error, so subscribers
                // must handle a null item.
                if (bookTags.isEmpty()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    BookTag bookTag = bookTags.get(0);
                    // Only a tag with a parent id triggers the second query; if that parent row is
                    // absent, the tag is emitted without a parent link.
                    Long parentid = bookTag.getParentid();
                    if (parentid != null) {
                        QueryBuilder<BookTag> builder_parent = bookTagDao.queryBuilder().where(BookTagDao.Properties.Id.eq(parentid));
                        List<BookTag> parentTags = builder_parent.build().forCurrentThread().list();
                        if (!parentTags.isEmpty()) {
                            bookTag.setParentBookTag(parentTags.get(0));
                        }
                    }
                    subscriber.onNext(bookTag);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Insert-or-replace in one transaction, overwriting existing rows with the same key.
     */
    @Override
    public void saveBookTags(List<BookTag> bookTagList) {
        bookTagDao.insertOrReplaceInTx(bookTagList);
    }


    @Override
    public Observable<Map<Long, BookTag>> mapBookTagsById(final List<Long> tagIds) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, BookTag>>() {
            @Override
            public void call(Subscriber<? super Map<Long, BookTag>> subscriber) {
                // An empty id list is rejected at subscription time, and a null list fails on this
                // same call.
                if (tagIds.isEmpty()) {
                    throw new RuntimeException("ids不能为空");
                }
                QueryBuilder<BookTag> builder = bookTagDao.queryBuilder().where(BookTagDao.Properties.Id.in(tagIds));
                List<BookTag> bookTagList = builder.build().forCurrentThread().list();
                // Collects distinct parent ids so all parents load in one extra query instead of
                // one query per tag.
                Set<Long> tagParentIdSet = new HashSet<>();
                for (BookTag bookTag : bookTagList) {
                    if (bookTag.getParentid() != null) {
                        tagParentIdSet.add(bookTag.getParentid());
                    }
                }
                QueryBuilder<BookTag> builderParent = bookTagDao.queryBuilder().where(BookTagDao.Properties.Id.in(tagParentIdSet));
                List<BookTag> bookTagParentList = builderParent.build().forCurrentThread().list();
                // Index of the fetched parents by id, used by the linking pass below.
                Map<Long, BookTag> bookTagParentMap = new HashMap<>();
                for (BookTag bookTag : bookTagParentList) {
                    bookTagParentMap.put(bookTag.getId(), bookTag);
                }

                // Example: ids [5, 7], where tag 5 has parent 2 and tag 7 has none, give {5: tag 5
                // linked to tag 2, 7: tag 7}; ids absent from the table are simply missing from
                // the map.
                Map<Long, BookTag> map = new HashMap<>();
                for (BookTag bookTag : bookTagList) {
                    if (bookTag.getParentid() != null) {
                        BookTag bookTagParent = bookTagParentMap.get(bookTag.getParentid());
                        if (bookTagParent != null) {
                            bookTag.setParentBookTag(bookTagParent);
                        }
                    }
                    map.put(bookTag.getId(), bookTag);
                }
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        });
    }
}
