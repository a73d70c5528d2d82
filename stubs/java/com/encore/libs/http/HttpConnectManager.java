// Stand-in for the maker's utility library com.encore.libs: form POST on a worker thread, answered on the main thread.
package com.encore.libs.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;

public class HttpConnectManager {

	public static final int STATE_SUCCESS = 1;
	public static final int STATE_TIME_OUT = 2;
	public static final int STATE_FAIL = 3;

	private static HttpConnectManager sInstance;

	private HttpConnectManager() {
	}

	public static synchronized HttpConnectManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpConnectManager();
		}
		return sInstance;
	}

	/**
	 * Posts an empty body to the request's url.
	 */
	public void doPost(Request request) {
		doPost(request, null);
	}

	/**
	 * Posts params to the request's url on a new thread; the listener is called on the main thread.
	 */
	public void doPost(final Request request, final String params) {
		new Thread() {
			public void run() {
				String url = request.getUrl();
				int state;
				Object result = null;
				try {
					result = WebUtils.doPost(url, params);
					state = STATE_SUCCESS;
				} catch (SocketTimeoutException e) {
					state = STATE_TIME_OUT;
				} catch (Exception e) {
					state = STATE_FAIL;
				}
				answer(request, state, result);
			}
		}.start();
	}

	private void answer(final Request request, final int state, final Object result) {
		final OnRequestListener listener = request.getOnRequestListener();
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResponse(request.getUrl(), state, result, 0);
			}
		});
	}
}
