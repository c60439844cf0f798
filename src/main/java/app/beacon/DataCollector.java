/*
 * Builds the record list for one collection pass. Caller params and app and device facts go into a
 * sorted map, and each entry becomes a record. The same entries, joined as key=value with '&', are
 * signed with HmacUtils into a trailing "sign" record. Each collect call replaces the list, and
 * getRecords hands out a copy.
 */
package app.beacon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Gathers one set of records per collection: app and device facts, the builder's params, and a
 * "sign" record, the HMAC-SHA1 of the other records (sorted key=value joined with '&') under the
 * secret. Runs on the Beacon daemon thread only.
 */
final class DataCollector {

    private final Beacon beacon;
    private final List<Beacon.Record2> records = new ArrayList<>();

    DataCollector(Beacon beacon) {
        this.beacon = beacon;
    }

    void collect(Context context, String appId, String secret, Map<String, String> params) {
        // TreeMap keeps the keys sorted, so the signed text has a stable order. The fixed keys are
        // put after the params, so they overwrite any param with the same name; for example, a
        // param named "time" is replaced.
        TreeMap<String, String> values = new TreeMap<>();
        if (params != null) {
            values.putAll(params);
        }
        values.put("appId", String.valueOf(appId));
        values.put("packageName", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            values.put("versionName", String.valueOf(info.versionName));
        } catch (Exception e) {
            values.put("versionName", "");
        }
        values.put("model", String.valueOf(Build.MODEL));
        values.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        values.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuilder text = new StringBuilder();
        // Cleared so that a second collect does not append to the first pass's records.
        records.clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            records.add(new Beacon.Record2(entry.getKey(), entry.getValue()));
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (secret != null) {
            records.add(new Beacon.Record2("sign", HmacUtils.hmacSha1Hex(secret, text.toString())));
        }
    }

    List<Beacon.Record2> getRecords() {
        return new ArrayList<>(records);
    }
}
