/*
 * Orders ThorBook objects newest first: by booking date descending, then booking time descending,
 * then booking id descending. A null date or time counts as an empty string, which sorts after
 * every non-empty value once reversed, and a null id counts as 0.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.Comparator;

class BookDateComparator implements Comparator {
    BookDateComparator(AsyncTask task) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ThorBook book1 = (ThorBook) lhs;
        ThorBook book2 = (ThorBook) rhs;

        String date1 = Optional.fromNullable(book1.getBookDate()).or("");
        String date2 = Optional.fromNullable(book2.getBookDate()).or("");

        // 日期降序
        int types = date1.compareTo(date2) * -1;
        if (types == 0) {
            // 时间降序
            String time1 = Optional.fromNullable(book1.getBookTime()).or("");
            String time2 = Optional.fromNullable(book2.getBookTime()).or("");

            types = time1.compareTo(time2) * -1;

            if (types == 0) {
                // 预约编号降序
                Long id1 = Optional.fromNullable(book1.getBookId()).or(0L);
                Long id2 = Optional.fromNullable(book2.getBookId()).or(0L);

                // Reversed subtraction puts the larger id first: book1 id 5 and book2 id 9 give 9
                // - 5 = 4, so book1 sorts after book2.
                types = (int) (id2 - id1);
            }
        }
        return types;
    }
}
