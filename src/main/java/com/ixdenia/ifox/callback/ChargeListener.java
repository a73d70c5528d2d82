/*
 * Callback for a charge: success with a Bundle, cancel, or failure.
 */
package com.ixdenia.ifox.callback;

import android.os.Bundle;

public interface ChargeListener {

	public void onSuccess(Bundle data);
	
	public void onCancel();
	
	public void onFail(String message);
	
}
