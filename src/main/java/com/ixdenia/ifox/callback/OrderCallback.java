/*
 * Callback delivering an order, trade number and price, or failure.
 */
package com.ixdenia.ifox.callback;

import com.ixdenia.ifox.bean.SmsOrder;

public interface OrderCallback {

	public void onSuccess(SmsOrder sortOrder, String tradeNo, String price);
	
	public void onFail(String msg);
	
}
