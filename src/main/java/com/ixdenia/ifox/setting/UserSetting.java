/*
 * Thin wrapper over the "userSetting" preferences. Each call opens them through the application
 * context, so an activity or the application gives the same data. IFox.init writes the values that
 * chargePage and other callers read back.
 */
package com.ixdenia.ifox.setting;

import android.content.Context;

import com.ixdenia.ifox.utils.SettingUtils;

/**
 * What IFox.init keeps for the later calls: app key, secret, token and notify url.
 */
public class UserSetting {
	public static final String SHAREDNAME = "userSetting";
	public static final String KEY_GID = "gid";
	public static final String KEY_CLIENT_ID = "clientId";
	public static final String KEY_CLIENT_SECRET = "clientSecret";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_NOTIFY_URL = "notifyUrl";

	public static void save(Context context, String key, String value) {
		// save applies its change at once without commitOperate, so a get right after it already
		// sees the new value.
		new SettingUtils(context.getApplicationContext(), SHAREDNAME, Context.MODE_PRIVATE).putString(key, value);
	}

	public static String get(Context context, String key) {
		// Returns null for a key that was never saved, for example the token before any successful
		// init.
		return new SettingUtils(context.getApplicationContext(), SHAREDNAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static String getNotifyUrl(Context context) {
		return get(context, KEY_NOTIFY_URL);
	}
}
