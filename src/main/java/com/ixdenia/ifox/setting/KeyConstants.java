package com.ixdenia.ifox.setting;

/**
 * Bundle keys that callers use; the values equal IFoxPay's keys, since the bundles are written there.
 */
public class KeyConstants {
	public static final String INTENT_DATA_KEY_EXTRA = "extra";
	public static final String INTENT_DATA_KEY_PID = "pid";
	public static final String INTENT_DATA_KEY_ORDERID = "orderid";
	public static final String INTENT_DATA_KEY_AMOUNT = "amount";
	public static final String INTENT_DATA_KEY_CID = "cid";
	// 支付状态上报签名前缀,与服务器一致
	public static final String ENCRYPT_STR = "ifox_pay_status_";
}
