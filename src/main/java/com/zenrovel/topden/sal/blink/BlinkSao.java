/*
 * Reports a behaviour event by posting six normalized text fields as a form to the blink URL,
 * discarding the response.
 */
package com.zenrovel.topden.sal.blink;

import android.text.TextUtils;

import com.zenrovel.topden.sal.commom.AbstractSao;
import com.zenrovel.topden.sal.commom.URLConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BlinkSao extends AbstractSao {

    /**
     * Null or empty input becomes "-", and each space, newline and tab becomes "_", so "a b\tc"
     * yields "a_b_c".
     */
    private String dealSpace(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "-";
        }
        origin = origin.replaceAll(" ", "_");
        origin = origin.replaceAll("\n", "_");
        origin = origin.replaceAll("\t", "_");
        return origin;
    }

    /**
     * Network and I/O failures from postForm reach the caller as IOException.
     */
    public void add(String opt, String context, String function, String action, String target, String value) throws IOException {
        Map<String, String> request = new HashMap<>();
        request.put("opt", dealSpace(opt));
        request.put("context", dealSpace(context));
        request.put("function", dealSpace(function));
        request.put("action", dealSpace(action));
        request.put("target", dealSpace(target));
        request.put("value", dealSpace(value));
        postForm(URLConstant.BLINK_URL, request);
    }
}
