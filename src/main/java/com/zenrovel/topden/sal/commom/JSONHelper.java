/*
 * Wraps fastjson for parsing and writing JSON, with a shared config that writes Date values as
 * "yyyy-MM-dd HH:mm:ss" text in fastjson's default locale and time zone. Only toJSONString uses
 * that config; the parse methods use fastjson defaults.
 */
package com.zenrovel.topden.sal.commom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JSONHelper {

	private static SerializeConfig mapping = new SerializeConfig();

	static {
		mapping.put(Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
	}

	public static <T> T fromJson(String json, Type classOfT) {
		return JSON.parseObject(json, classOfT);
	}

    /**
     * Same as parseObject; because of the unchecked cast, a wrong T fails only where the result is
     * used.
     */
    public static <T> T fromJson(String json, TypeReference t) {
        return (T) JSON.parseObject(json, t);
    }

    public static <T> T parseObject(String json ,TypeReference t) {
		return (T) JSON.parseObject(json, t);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object, mapping);
	}

	public static class SimpleDateFormatSerializer implements ObjectSerializer {

		private final String pattern;

		public SimpleDateFormatSerializer (String pattern) {
			this.pattern = pattern;
		}

		@Override
		public void write(JSONSerializer serializer, Object object,Object fieldName, Type fieldType, int features) throws IOException {
			if (object == null) {
				serializer.out.writeNull();
				return;
			}
			
			Date date = (Date) object;

			// A new formatter is made per call, so no SimpleDateFormat instance is shared between
			// threads.
			SimpleDateFormat format = new SimpleDateFormat(pattern, JSON.defaultLocale);
			format.setTimeZone(JSON.defaultTimeZone);

			String text = format.format(date);

			serializer.write(text);
		}
	}

	
}
