/*
 * Writes a display header into each book and returns the same list, acting as the combiner of a
 * book list and a tag map. Each header starts from the diagnostic type and, when the book has
 * tags, adds names taken from its first tag.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.List;
import java.util.Map;

import rx.functions.Func2;

class TagHeaderFunc implements Func2<List<ThorBook>, Map<Long, BookTag>, List<ThorBook>>
{
    TagHeaderFunc(PatientDetailPresenter presenter)
    {
    }

    @Override
    public List<ThorBook> call(List<ThorBook> data, Map<Long, BookTag> bookTagMap)
    {
        BookTag bookTag;
        for (ThorBook item : data)
        {
            // A null diagnostic type counts as 0; only DIAGNOSTIC_TYPE_AGAIN gives "复诊", and every
            // other value gives "初诊".
            String bookTagHeader = Optional.fromNullable(item.getDiagnosticType())
                    .or(0) == ThorBook.DIAGNOSTIC_TYPE_AGAIN ? "复诊" : "初诊";
            Long[] bookTagids = item.getBookTags();
            // Books with no tag ids keep the bare type, such as "初诊".
            if (bookTagids != null && bookTagids.length > 0)
            {
                bookTag = bookTagMap.get(bookTagids[0]);
                if (bookTag != null)
                {
                    // With a parent tag the header reads type - parent name - tag name, as in "复诊
                    // - P - T"; without a parent the tag name fills both places, as in "复诊 - T -
                    // T".
                    if (bookTag.getParentBookTag() != null)
                    {
                        bookTagHeader = bookTagHeader + " - " + bookTag.getParentBookTag()
                                .getTagname() + " - " + bookTag.getTagname();
                    }
                    else
                    {
                        bookTagHeader = bookTagHeader + " - " + bookTag.getTagname() + " - " +
                                bookTag.getTagname();
                    }
                }
                else
                {
                    // When the first tag id is not in the map, the first entry of the book's own
                    // tag dictionary is appended instead.
                    bookTagHeader = bookTagHeader + " - " + item.getBookTagDict()[0];
                }
            }
            item.setBookTagHeader(bookTagHeader);
        }
        return data;
    }

}
