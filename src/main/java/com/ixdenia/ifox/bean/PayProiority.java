/*
 * Parsed pay-priority reply: three ordered lists of pay types, plus day and month limit maps keyed
 * by pay type, which getMaxLimit reads.
 */
package com.ixdenia.ifox.bean;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Pay order by SIM operator, and each pay type's day and month limits.
 */
public class PayProiority {
	private List<Integer> cm;
	private List<Integer> cu;
	private List<Integer> ct;
	private Map<String, Integer> dayLimit;
	private Map<String, Integer> monthLimit;

	public List<Integer> getCm() {
		return cm;
	}

	public List<Integer> getCu() {
		return cu;
	}

	public List<Integer> getCt() {
		return ct;
	}

	/**
	 * 获取支付方式的日/月限额,未配置时为0
	 */
	public int getMaxLimit(Context context, int payType, boolean isDay) {
		// Keys are the pay type as a string, so type 13 is looked up as "13". A missing map or
		// missing key returns 0 rather than null.
		Map<String, Integer> limits = isDay ? dayLimit : monthLimit;
		if (limits == null || limits.get(String.valueOf(payType)) == null) {
			return 0;
		}
		return limits.get(String.valueOf(payType));
	}
}
