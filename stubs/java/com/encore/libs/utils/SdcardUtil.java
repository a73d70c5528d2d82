// Stand-in for the maker's utility library com.encore.libs: path of the external storage.
package com.encore.libs.utils;

import android.os.Environment;

public class SdcardUtil {

	/**
	 * Path of the external storage when it is mounted, else null.
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
