/*
 * Callback delivering a province name, or a failure message.
 */
package com.ixdenia.ifox.callback;

public interface OnLocationCallBack {

	public void onSuccess(String province);
	
	public void onFail(String msg);
	
}
