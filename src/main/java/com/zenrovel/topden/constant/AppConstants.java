/*
 * Holds shared static lookup values. These include visit-type and doctor-title labels addressed by
 * array index, coupon names keyed by int code, color pairs, a default product id, and key strings
 * for payment response fields. It also has two mutable slots for the notice and ad lists.
 */
package com.zenrovel.topden.constant;

import android.util.SparseArray;

import com.zenrovel.topden.data.bean.AdListBean;
import com.zenrovel.topden.data.bean.NoticeListBean;

import java.util.Arrays;
import java.util.List;

public class AppConstants {
    public static final String[] visitTypes = new String[]{"初诊", "复诊"};
    /**
     * The double-brace block fills an anonymous SparseArray subclass; get on a code other than 0
     * or 1 returns null.
     */
    public static final SparseArray<String> couponTypes = new SparseArray<String>() {{
        put(0, "全部用途");
        put(1, "专家解答优惠券");
    }};
    public static final List<Integer> typeIds = Arrays.asList(1, 2);

    /**
     * Ten rows of two ints each; the last six rows hold the same values.
     */
    public static final int[][] colorPairs = new int[][] {
            {-11484501, -2231057},
            {-5587468, -1314561},
            {-5185683, -2165314},
            {-541560, -466999},
            {-555835, -275995},
            {-555835, -275995},
            {-555835, -275995},
            {-555835, -275995},
            {-555835, -275995},
            {-555835, -275995}
    };

    public static final Long defaultProductId = 3790L;

    /**
     * These keys are not final, so any code can reassign them at runtime.
     */
    public static String payTypeKey = "WxPay";
    public static String statusKey = "status";
    public static String prepayIdKey = "prepayId";
    public static String dataKey = "data";
    public final static String[] doctorTitles = new String[]{"主任医师", "副主任医师", "主治医师", "执业医师", "助理医师", "讲师"};
    public static String servicePhone = "400-555-0199";

    /**
     * Both start as null and are not final; readers must handle null until some code assigns them.
     */
    public static NoticeListBean notices = null;
    public static AdListBean ads = null;
}
