/*
 * Stores and loads Java-serialized objects as files named by key in the app's cache directory.
 * Both methods lock on the class, so a read through readCache never overlaps a write through
 * saveCache.
 */
package com.ixdenia.ifox.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One serialized file per key in the app's cache folder.
 */
public class NetCache {

	private static File getFile(Context context, String key) {
		return new File(context.getCacheDir(), key);
	}

	/**
	 * Unlike readCache, this passes failures to the caller, and the object must be Serializable or
	 * writeObject throws.
	 */
	public static synchronized void saveCache(Context context, Object object, String key) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context, key)));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	public static synchronized Object readCache(Context context, String key) {
		File file = getFile(context, key);
		// A missing file and an unreadable one both return null. The system may delete cache
		// files, so callers have to treat null as no cache.
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
