/*
 * Callback delivering a list of SpCodes entries, or a failure message.
 */
package com.ixdenia.ifox.callback;

import com.ixdenia.ifox.bean.SpCode;

import java.util.List;

public interface SPCodeCallBack {

	public void onSuccess(List<SpCode.SpCodes> spCodesList);
	
	public void onFail(String msg);
	
}
