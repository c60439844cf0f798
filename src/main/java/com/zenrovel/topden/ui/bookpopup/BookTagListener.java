/*
 * Callback that receives loaded tags keyed by tag id.
 */
package com.zenrovel.topden.ui.bookpopup;

import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.Map;

public interface BookTagListener {

    void onBookTagsLoaded(Map<Long, BookTag> tagMap);
}
