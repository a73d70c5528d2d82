// Stand-in for the maker's utility library com.encore.libs: answer of an asynchronous request.
package com.encore.libs.http;

public interface OnRequestListener {

	/**
	 * state is one of HttpConnectManager.STATE_*; result is the body as a String on success.
	 */
	void onResponse(String url, int state, Object result, int type);
}
