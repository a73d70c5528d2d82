// Stand-in for the maker's utility library com.encore.libs: a url and the listener for its answer.
package com.encore.libs.http;

public class Request {

	private String mUrl;
	private OnRequestListener mOnRequestListener;

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setOnRequestListener(OnRequestListener listener) {
		this.mOnRequestListener = listener;
	}

	public OnRequestListener getOnRequestListener() {
		return mOnRequestListener;
	}
}
