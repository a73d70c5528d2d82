/*
 * Callback for initialisation: success, or failure with a message.
 */
package com.ixdenia.ifox.callback;

public interface InitCallBack {

	public void onSuccess();
	
	public void onFail(String msg);
	
}
