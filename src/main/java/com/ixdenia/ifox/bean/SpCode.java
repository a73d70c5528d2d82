/*
 * Reply of the sp codes request. HttpIfoxApi.requestSpCodes parses it and returns only data, and
 * only when code equals the OK code.
 */
package com.ixdenia.ifox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the sp codes api: code, msg and the codes that can be used.
 */
public class SpCode implements Serializable {
	private int code;
	private String msg;
	/**
	 * data may be null even when code is OK, and requestSpCodes passes that null straight back.
	 */
	private ArrayList<SpCodes> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<SpCodes> getData() {
		return data;
	}

	/**
	 * Both this class and the nested one are Serializable, so the list can be written by an
	 * ObjectOutputStream such as NetCache's.
	 */
	public static class SpCodes implements Serializable {
		private String code;				// 短信内容
		private String sendnum;				// 发送号码
		private String merchant;
		private float price;
		private int dlimit;					// 每天限额
		private int mlimit;					// 每月限额
		/**
		 * Like every int here, these default to 0 when the reply leaves them out.
		 */
		private int alldlimit;
		private int allmlimit;
		/**
		 * The hours are plain ints. How a range that crosses midnight, such as 22 to 6, is treated
		 * is up to the code that reads them.
		 */
		private int forbiden_start;			// 屏蔽开始小时
		private int forbiden_end;			// 屏蔽结束小时

		public String getCode() {
			return code;
		}

		public String getSendnum() {
			return sendnum;
		}

		public String getMerchant() {
			return merchant;
		}

		public float getPrice() {
			return price;
		}

		public int getDlimit() {
			return dlimit;
		}

		public int getMlimit() {
			return mlimit;
		}

		public int getAlldlimit() {
			return alldlimit;
		}

		public int getAllmlimit() {
			return allmlimit;
		}

		public int getForbiden_start() {
			return forbiden_start;
		}

		public int getForbiden_end() {
			return forbiden_end;
		}
	}
}
