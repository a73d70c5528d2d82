// Stand-in for the maker's utility library com.encore.libs: logging that passes on to android.util.Log.
package com.encore.libs.utils;

public class Log {

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}
}
