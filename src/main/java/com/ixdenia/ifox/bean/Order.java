/*
 * Holds one order's fields and turns them into a single "~~"-joined line for storage.
 */
package com.ixdenia.ifox.bean;

/**
 * An order kept until the server has created it; toString is its stored form, fields joined by "~~".
 */
public class Order {
	private String orderId;
	private String gid;
	private String cid;
	private String token;
	private int pid;
	private float amount;
	private String extra;
	private String clientId;
	private String clientSecret;
	private String isonline;
	private String uuid;
	private int payType;
	/**
	 * The constructor does not set this field; it stays 0 until setCreated is called, and that 0
	 * then appears as the last field of toString.
	 */
	private long created;

	public Order(String orderId, String gid, String cid, String token, int pid, float amount, String extra,
			String clientId, String clientSecret, String isonline, String uuid, int payType) {
		this.orderId = orderId;
		this.gid = gid;
		this.cid = cid;
		this.token = token;
		this.pid = pid;
		this.amount = amount;
		this.extra = extra;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.isonline = isonline;
		this.uuid = uuid;
		this.payType = payType;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getGid() {
		return gid;
	}

	public String getCid() {
		return cid;
	}

	public int getPid() {
		return pid;
	}

	public float getAmount() {
		return amount;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getUuid() {
		return uuid;
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * Fields are joined in declaration order, so any reader that splits on "~~" depends on this
	 * order. A null field is written as "null", and an amount of 6 is written as "6.0".
	 */
	@Override
	public String toString() {
		String sp = "~~";
		return orderId + sp + gid + sp + cid + sp + token + sp + pid + sp + amount + sp + extra + sp + clientId + sp
				+ clientSecret + sp + isonline + sp + uuid + sp + payType + sp + created;
	}
}
