/*
 * Second type token with the same Map of Long to ThorDentistExhort shape, used by updates.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorDentistExhort;

import java.util.Map;

class ExhortMapTypeAlt extends TypeReference<Map<Long, ThorDentistExhort>> {
}
