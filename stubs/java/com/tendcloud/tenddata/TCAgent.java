// Stand-in for the TalkingData analytics SDK: events are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void onEvent(Context context, String name) {
		Log.i(TAG, "event: " + name);
	}
}
