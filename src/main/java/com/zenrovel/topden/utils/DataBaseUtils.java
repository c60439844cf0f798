/*
 * Counts the rows of a table, either grouped by one column or in total, and returns each count
 * keyed by its grouping value read as a long.
 */
package com.zenrovel.topden.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DataBaseUtils {

    public static Map<Long, Long> count(SQLiteDatabase db, String tableName, String type) {
        String suffix = "";
        // With a null or empty column the query becomes select 1,count(1) from the table, giving
        // one entry keyed 1 that holds the total row count.
        if (!TextUtils.isEmpty(type)) {
            suffix = String.format(" group by %s", type);
        } else {
            type = "1";
        }
        String statement = String.format("select %s,count(%s) from %s %s", type, type, tableName, suffix);

        Map<Long, Long> countMap = new HashMap<>();
        Cursor cursor = db.rawQuery(statement, new String[]{});

        // Column 0 is the group value and column 1 is its count; the cursor is closed after the
        // loop.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            long count = cursor.getLong(1);
            countMap.put(id, count);
        }
        cursor.close();

        return countMap;
    }
}
