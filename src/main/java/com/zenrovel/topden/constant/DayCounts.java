/*
 * Maps the keys 1, 2 and 3 to the day counts 1, 7 and 30; get with any other key returns null.
 */
package com.zenrovel.topden.constant;

import android.util.SparseArray;

public class DayCounts {
    public static SparseArray<Integer> dayCounts;
    static {
        dayCounts = new SparseArray<>();
        dayCounts.put( 1, 1);
        dayCounts.put( 2, 7);
        dayCounts.put( 3, 30);
    }
}
