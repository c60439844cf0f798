/*
 * Declares book tag access: a full list, a single lookup, a map lookup for several ids, and a
 * synchronous save that returns nothing.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface BookTagSource {

    Observable<List<BookTag>> listBookTags();

    Observable<BookTag> getBookTag(Long articleId);

    void saveBookTags(List<BookTag> bookTagList);

    Observable<Map<Long, BookTag>> mapBookTagsById(List<Long> tagIds);
}
