/*
 * Device helpers: a check for whether a package is installed, and an id created once per install
 * and kept in the "device" preferences.
 */
package com.ixdenia.ifox.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class CommonUtil {
	private static final String SHAREDNAME = "device";
	private static final String KEY_UUID = "uuid";

	/**
	 * Only NameNotFoundException means the package is missing; flag 0 asks for no extra package
	 * details.
	 */
	public static boolean checkIsInstallSoftware(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设备唯一标识,首次生成后保存,之后每次返回相同的值
	 */
	public static synchronized String getUUID(Context context) {
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME, Context.MODE_PRIVATE);
		String uuid = settingUtils.getString(KEY_UUID, null);
		if (uuid == null) {
			// A random UUID without its dashes gives 32 hex characters. synchronized keeps two
			// first calls from saving different ids, and the commit writes the id to disk before
			// it is returned.
			uuid = UUID.randomUUID().toString().replace("-", "");
			settingUtils.putString(KEY_UUID, uuid);
			settingUtils.commitOperate();
		}
		return uuid;
	}
}
