/*
 * Combines a book list with a map from tag id to tag and writes a header label onto each book,
 * then returns the same list. Only a book's first tag id counts. A known tag with a parent gives
 * "Parent - Child", a known tag alone gives its own name, and an unknown id falls back to the
 * first entry of the book's tag dict.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;
import java.util.Map;

import rx.functions.Func2;

@SuppressWarnings({"unchecked", "Convert2MethodRef"})
class BookTagHeaderFunc implements Func2 {
    BookTagHeaderFunc(BookTagMapper mapper) {
    }

    @Override
    public Object call(Object o, Object o1) {
        List<ThorBook> books = (List) o;
        Map<Long, BookTag> bookTagMap = (Map<Long, BookTag>) o1;
        for (ThorBook book : books) {
            String bookTagHeader = null;
            Long[] bookTags = book.getBookTags();
            // A book with no tags gets a null header, which overwrites any earlier value.
            if (bookTags != null && bookTags.length > 0) {
                BookTag bookTag = bookTagMap.get(bookTags[0]);
                if (bookTag == null) {
                    // This fallback expects the tag dict to hold at least one entry whenever the
                    // first tag id is missing from the map.
                    bookTagHeader = book.getBookTagDict()[0];
                } else if (bookTag.getParentBookTag() != null) {
                    bookTagHeader = bookTag.getParentBookTag().getTagname() + " - " + bookTag.getTagname();
                } else {
                    bookTagHeader = bookTag.getTagname();
                }
            }
            book.setBookTagHeader(bookTagHeader);
        }
        return books;
    }
}
