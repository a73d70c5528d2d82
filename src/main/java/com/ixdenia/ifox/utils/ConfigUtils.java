/*
 * Reads the asset "config" once into a Properties object kept for the life of the process. Each
 * getter then answers from it with a default. readFile returns a whole asset or files-directory
 * file as UTF-8 text, or null; here it supplies the config.
 */
package com.ixdenia.ifox.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * The SDK's settings, read from the asset "config" (key=value lines).
 */
public class ConfigUtils {
	public static final String CONFIG_FILE = "config";

	/**
	 * Loaded lazily under the class lock and never reloaded, so a change to the asset, or a failed
	 * first read, lasts until the process ends.
	 */
	private static Properties mConfig;

	private static synchronized Properties getConfig(Context context) {
		if (mConfig == null) {
			// The object is assigned before loading, so when the asset is missing or malformed,
			// the empty or partly loaded set is kept and the getters fall back to their defaults.
			mConfig = new Properties();
			String text = readFile(context, CONFIG_FILE, true);
			try {
				if (text != null) {
					mConfig.load(new StringReader(text));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mConfig;
	}

	public static String getChannelId(Context context) {
		// Defaults to "0" when channelId is absent; IFox.init sends this value as cid and includes
		// it in the sign.
		return getConfig(context).getProperty("channelId", "0");
	}

	/**
	 * 固定支付方式,-1表示按优先级
	 */
	public static int getPayType(Context context) {
		// An absent key gives -1, but a non-numeric value makes parseInt throw
		// NumberFormatException to the caller.
		return Integer.parseInt(getConfig(context).getProperty("payType", "-1"));
	}

	public static boolean getIsHasAliPay(Context context) {
		// parseBoolean of a missing key, which is null, is false; only "true", in any letter case,
		// gives true.
		return Boolean.parseBoolean(getConfig(context).getProperty("isHasAliPay"));
	}

	public static boolean getPayIsDebug(Context context) {
		return Boolean.parseBoolean(getConfig(context).getProperty("payIsDebug"));
	}

	public static boolean getIsShowToast(Context context) {
		return Boolean.parseBoolean(getConfig(context).getProperty("isShowToast"));
	}

	/**
	 * 读取文件内容,fromAssets为true时从assets读取,否则为应用files目录下的文件;读取失败返回null
	 */
	public static String readFile(Context context, String name, boolean fromAssets) {
		try {
			// The stream is opened before the inner try, so finally closes only a stream that
			// actually opened; an open failure goes to the outer catch and returns null.
			InputStream is = fromAssets ? context.getAssets().open(name)
					: new FileInputStream(context.getFileStreamPath(name));
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// Bytes are collected first and decoded once, so a multi-byte UTF-8 character
				// split across two 1024-byte reads stays whole.
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
