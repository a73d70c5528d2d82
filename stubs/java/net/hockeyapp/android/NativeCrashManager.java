package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the native crash helper that goes with the crash-report SDK (not served by any registry):
 * it lists the minidumps that the native side left in Constants.FILES_PATH; nothing is uploaded.
 */
public class NativeCrashManager {

	public static void handleDumpFiles(Activity activity, String identifier) {
		File[] dumps = Constants.FILES_PATH == null ? null : new File(Constants.FILES_PATH).listFiles();
		if (dumps == null) {
			return;
		}
		for (File dump : dumps) {
			if (dump.getName().endsWith(".dmp")) {
				Log.i("NativeCrashManager", "minidump for " + identifier + ": " + dump.getName());
			}
		}
	}
}
