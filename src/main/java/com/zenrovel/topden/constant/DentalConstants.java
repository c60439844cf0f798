/*
 * Builds two views of the same treatment table: treatmentIds maps each name to its id, and
 * treatmentNames maps each id back to its name. Both are LinkedHashMaps, so iteration keeps the
 * order of insertion. A fixed array of duration labels sits beside them.
 */
package com.zenrovel.topden.constant;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DentalConstants {
    public static final Map<String, Integer> treatmentIds = new LinkedHashMap<>();
    public static final Map<Integer, String> treatmentNames = new LinkedHashMap<>();

    public static final String[] durations = {"15分钟", "30分钟", "1小时", "90分钟", "2小时"};

    static {
        treatmentIds.put("牙痛", 1);
        treatmentIds.put("牙龈出血/发炎", 2);
        treatmentIds.put("补牙", 3);
        treatmentIds.put("镶牙", 4);
        treatmentIds.put("拔牙", 5);
        treatmentIds.put("美白", 6);
        treatmentIds.put("矫正", 7);
        treatmentIds.put("儿童牙科", 8);
        treatmentIds.put("种植牙", 9);
        treatmentIds.put("智齿", 11);
        treatmentIds.put("根管治疗", 12);
        treatmentIds.put("冷热痛", 13);
        treatmentIds.put("咬合痛", 14);
        // The expression evaluates to 15, which fills the gap between 14 and 16.
        treatmentIds.put("无刺激痛", -1 + 16);
        treatmentIds.put("牙周病", 16);
        treatmentIds.put("烤瓷牙", 17);
        treatmentIds.put("瓷贴面", 18);
        treatmentIds.put("四环素/氟斑牙", 19);
        treatmentIds.put("蛀牙", 20);
        treatmentIds.put("老年活动假牙", 21);
        treatmentIds.put("窝沟封闭", 22);
        treatmentIds.put("涂氟", 23);
        treatmentIds.put("美学修复", 24);
        // This entry uses -1, so treatmentNames.get(-1) returns this name.
        treatmentIds.put("牙科治疗", -1);
        treatmentIds.put("免费检查", 26);
        treatmentIds.put("洗牙", 27);

        // Reverses the map in insertion order; if two names shared an id, the later name would
        // replace the earlier one in treatmentNames.
        for (String key : treatmentIds.keySet()) {
            treatmentNames.put(treatmentIds.get(key), key);
        }
        Arrays.asList(15, 30, 60, 90, 120);
    }
}
