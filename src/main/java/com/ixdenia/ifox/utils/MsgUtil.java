/*
 * Shows msg as a short toast; Toast needs a thread with a Looper, usually the main one.
 */
package com.ixdenia.ifox.utils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {
	public static void msg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
