/*
 * Static wrappers over android.util.Log that tag each message with the calling class's simple
 * name, method and line number. Each public method calls getCallerElement to read a fixed depth of
 * the current stack. formatTag then builds the tag from that frame.
 */
package com.zenrovel.common.support;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

	public static void debug(String msg) {
		Log.d(formatTag(getCallerElement()), msg);
	}

	public static void debug(String msg, Throwable throwable) {
		Log.d(formatTag(getCallerElement()), msg, throwable);
	}

	public static void error(String msg) {
		Log.e(formatTag(getCallerElement()), msg);
	}

	public static void error(String msg, Throwable throwable) {
		Log.e(formatTag(getCallerElement()), msg, throwable);
	}

	private static String formatTag(StackTraceElement stackTraceElement) {
		String msg = stackTraceElement.getClassName();
		String className = msg.substring(msg.lastIndexOf(".") + 1);

		String tag = String.format("%s.%s(L:%d)", className,
				stackTraceElement.getMethodName(),
				stackTraceElement.getLineNumber());

		// The prefix is empty, so the branch below never runs and the tag is used unprefixed.
		String tagPrefix = "";
		if (!TextUtils.isEmpty(tagPrefix)) {
			tag = tagPrefix + ":" + tag;
		}
		return tag;
	}

	/**
	 * The fixed index counts frames from the top of the stack, past the stack walk itself, this
	 * method and one logging wrapper, to reach the wrapper's caller; calling it through a
	 * different path picks a different frame.
	 */
	public static StackTraceElement getCallerElement() {
		return Thread.currentThread().getStackTrace()[4];
	}

	public static void warn(String msg) {
		Log.w(formatTag(getCallerElement()), msg);
	}

	public static void warn(String msg, Throwable throwable) {
		Log.w(formatTag(getCallerElement()), msg, throwable);
	}

	public static void warn(Throwable throwable) {
		Log.w(formatTag(getCallerElement()), throwable);
	}

}
