/*
 * Immutable value describing one pay attempt's outcome; it is set once in the constructor and read
 * only through getters.
 */
package com.ixdenia.ifox.bean;

/**
 * One pay result as reported to the server by IFoxPay.commitPayResultData.
 */
public class PayResult {
	private String code;
	private String gid;
	private int ret;
	private int error_type;
	private int error_code;
	private int inner_error_code;
	private String error_msg;
	private int pay_way;
	private float price;
	private String uuid;
	private String merchant;
	private int pid;

	/**
	 * Arguments follow field order. Several ints sit side by side (ret, error_type, error_code,
	 * inner_error_code, pay_way, pid), so swapped arguments still compile and go unnoticed.
	 */
	public PayResult(String code, String gid, int ret, int error_type, int error_code, int inner_error_code,
			String error_msg, int pay_way, float price, String uuid, String merchant, int pid) {
		this.code = code;
		this.gid = gid;
		this.ret = ret;
		this.error_type = error_type;
		this.error_code = error_code;
		this.inner_error_code = inner_error_code;
		this.error_msg = error_msg;
		this.pay_way = pay_way;
		this.price = price;
		this.uuid = uuid;
		this.merchant = merchant;
		this.pid = pid;
	}

	/**
	 * The getter names keep the fields' underscores, so a bean-style serializer such as Jackson
	 * produces the same underscored property names.
	 */
	public String getCode() {
		return code;
	}

	public String getGid() {
		return gid;
	}

	public int getRet() {
		return ret;
	}

	public int getError_type() {
		return error_type;
	}

	public int getError_code() {
		return error_code;
	}

	public int getInner_error_code() {
		return inner_error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public int getPay_way() {
		return pay_way;
	}

	public float getPrice() {
		return price;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMerchant() {
		return merchant;
	}

	public int getPid() {
		return pid;
	}
}
