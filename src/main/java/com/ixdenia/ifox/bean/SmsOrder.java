/*
 * Reply of the create-order call: a status code, a message and, inside data, the order id.
 */
package com.ixdenia.ifox.bean;

/**
 * Reply of the create order api.
 */
public class SmsOrder {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String orderid;

		public String getOrderid() {
			return orderid;
		}
	}
}
