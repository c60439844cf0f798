/*
 * TypeReference for a plain String payload, such as the captcha response.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;

class StringType extends TypeReference<String> {

    StringType(Object owner) {
    }
}
