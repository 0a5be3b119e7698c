/*
 * Each logging method accepts a message and returns with no output, so every Logger call is
 * silent.
 */
package com.solnevio.sdk.utils;

public class Logger {
	private static final String TAG = "solnevio";
	
	public static void d(String log) {
	}
	
	public static void i(String log) {
	}
	
	public static void w(String log) {
	}
	
	public static void e(String log) {
	}
	
	public static void e(final String tag, String log) {
	}
}
