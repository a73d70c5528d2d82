/*
 * Holds two static hooks, one taking an activity and a debug flag, the other an event name and
 * body.
 */
package com.ixdenia.ifox.utils;

import android.app.Activity;
import android.content.Context;

public class TopEvent {
    // No-op.
    public static void init(Activity activity, boolean isDebug) {
    }

    // No-op.
    public static void onEvent(Context context, String name, String body) {
    }
}
