/*
 * Loads a native library and passes this Application to the payment SDK's PayApplication at
 * process start, printing any Exception instead of rethrowing.
 */
package com.ixdenia.ifox;

import android.app.Application;

import com.skymobi.pay.app.PayApplication;

public class IxdeniaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			System.loadLibrary("megjb");
			PayApplication payApplication = new PayApplication();
			payApplication.applicationOnCreat(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
