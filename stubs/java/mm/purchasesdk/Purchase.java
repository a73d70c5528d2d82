// Stand-in for the MM purchase SDK: init succeeds when app info is set, and every order answers unpaid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	public static final int NOT_PAID = 401;
	public static final int APP_INFO_MISSING = 111;

	private static Purchase sInstance;

	private String mAppId;
	private String mAppKey;
	private boolean mPaid = false;

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.mAppId = appId;
		this.mAppKey = appKey;
	}

	/**
	 * Answers onInitFinish(100) when an app id and key are set, else 111.
	 */
	public void init(Context context, OnPurchaseListener listener) {
		boolean hasInfo = mAppId != null && mAppId.length() > 0 && mAppKey != null && mAppKey.length() > 0;
		listener.onInitFinish(hasInfo ? INIT_OK : APP_INFO_MISSING);
	}

	/**
	 * Answers onBillingFinish(401, empty map); after setPaidForTest(true), 102 with an "OrderId".
	 */
	public void order(Context context, String payCode, int count, OnPurchaseListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (mPaid) {
			map.put("OrderId", payCode + "-" + System.currentTimeMillis());
			listener.onBillingFinish(ORDER_OK, map);
		} else {
			listener.onBillingFinish(NOT_PAID, map);
		}
	}

	/**
	 * Makes later orders answer paid (true) or unpaid (false).
	 */
	public void setPaidForTest(boolean paid) {
		this.mPaid = paid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "paid";
		case AUTH_OK:
			return "already paid";
		case NOT_PAID:
			return "user did not pay; stand-in answers unpaid";
		case APP_INFO_MISSING:
			return "app info missing";
		default:
			return "unknown code " + code;
		}
	}
}
