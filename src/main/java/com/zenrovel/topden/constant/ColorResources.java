/*
 * Links colors to icons and labels through parallel arrays: index i pairs colorObjects[i] with
 * iconIds[i], and chartColorObjects[i] with labelIds[i]. The static block turns these pairs into
 * three lookup maps. The maps are built forward (color to icon) and backward (icon to color), so
 * any edit must keep each pair of arrays the same length and in the same order.
 */
package com.zenrovel.topden.constant;

import android.util.SparseIntArray;

import com.zenrovel.topden.R;

public class ColorResources {
    public static final Integer[] colorObjects = new Integer[]{
            -1449745, -2231823, -2167065, -1315616, -1774119, -860951, -2170641
    };
    public static final Integer[] chartColorObjects = new Integer[]{
            -7448146, -11290436, -10900092, -6709407, -8935614, -4173936, -10787665
    };
    public static final int[] iconIds = new int[]{
            R.drawable.ic_relation, R.drawable.ic_history_v2, R.drawable.ic_history_all,
            R.drawable.ic_process_all, R.drawable.ic_process_success_all, R.drawable.ic_process_ignore_all, R.drawable.ic_process_revoke
    };
    public static final int[] labelIds = new int[]{
            2131166068, 2131166069, 2131166070,
            2131166071, 2131166072, 2131166073, 2131166074
    };
    /**
     * Holds the same values as chartColorObjects, but only its length is used, as the bound of the
     * label loop.
     */
    public static final int[] chartColors = new int[] {
            -7448146, -11290436, -10900092, -6709407, -8935614, -4173936, -10787665
    };

    public static final SparseIntArray colorToIcon = new SparseIntArray();
    public static final SparseIntArray iconToColor = new SparseIntArray();
    public static final SparseIntArray colorToLabel = new SparseIntArray();
    static {
        // The bound comes from colorObjects but the loop indexes iconIds, so a shorter iconIds
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < colorObjects.length; i++) {
            // The Integer is unboxed to an int key; if two entries had the same color, the later
            // put would replace the earlier one.
            colorToIcon.put(colorObjects[i], iconIds[i]);
        }

        for (int j = 0; j < iconIds.length; j++) {
            iconToColor.put(iconIds[j], colorObjects[j]);
        }

        // The loop is bounded by chartColors yet reads chartColorObjects and labelIds, so all
        // three must keep the same length.
        for (int k = 0; k < chartColors.length; k++) {
            colorToLabel.put(chartColorObjects[k], labelIds[k]);
        }
    }
}
