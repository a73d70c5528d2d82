// Stand-in for the skymobi pay SDK's application hook: it only logs.
package com.skymobi.pay.app;

import android.app.Application;
import android.util.Log;

public class PayApplication {

	public PayApplication() {
	}

	public void applicationOnCreat(Application application) {
		Log.i("PayApplication", "pay application set up for " + application.getPackageName());
	}
}
