/*
 * Exposes the shared request code publicly: get sends a query request without parameters, post
 * sends a form body, and both return the raw response text.
 */
package com.zenrovel.topden.sal;

import com.zenrovel.topden.sal.commom.AbstractSao;

import java.io.IOException;
import java.util.Map;

public class NetApi extends AbstractSao {

    public String get(String path) throws IOException {
        return getForm(path, null);
    }

    public String post(String path, Map<String, String> request) throws IOException {
        return postForm(path, request);
    }
}
