/*
 * Keeps the pay-priority configuration and running spend totals per pay type in SharedPreferences.
 * The configuration JSON is read from the "proiority" preferences, or else from the bundled
 * default.txt, which is then copied into those preferences. Its "data" object is parsed into
 * PayProiority once and then held in memory. Spend totals live in "ProioritySum", keyed by the pay
 * type followed by the day of the month or the month number. initPayDataMohth must run to wipe
 * them when the month changes.
 */
package com.ixdenia.ifox.manager;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;

import com.ixdenia.ifox.api.HttpIfoxApi;
import com.ixdenia.ifox.bean.PayProiority;
import com.ixdenia.ifox.utils.ConfigUtils;
import com.ixdenia.ifox.utils.SettingUtils;
import com.encore.libs.json.JacksonUtils;
import com.encore.libs.utils.Log;

import org.json.JSONObject;

public class ProiorityManager {

	public static final String PROIORITY_KEY = "proiorityJson";
	public static final String SHAREDNAME = "proiority";
	public static final String SHAREDNAME_REQUEST_TIME = "proiority_time";
	public static final String SHAREDNAME_PAY_SUM = "ProioritySum";

	public static ProiorityManager mInstance;

	/**
	 * Set by the first successful parse. While it is non-null, obtainProiority returns it and
	 * newer saved JSON is not re-parsed.
	 */
	private PayProiority mPayProiority;

	/**
	 * Minimum interval in milliseconds between priority requests. At 0, any positive elapsed time
	 * triggers a request.
	 */
	public long mRequestTime = 0;

	public static synchronized ProiorityManager getInstance() {
		if (mInstance == null) {
			mInstance = new ProiorityManager();
		}
		return mInstance;
	}

	/**
	 * A null or empty string is ignored, so an empty value never overwrites a stored
	 * configuration.
	 */
	public void saveProiorityJson(Context context, String prioritJson) {
		if (prioritJson != null && !prioritJson.equals("")) {
			SettingUtils settingUtils = new SettingUtils(context, SHAREDNAME, Context.MODE_PRIVATE);
			settingUtils.putString(PROIORITY_KEY, prioritJson);
			settingUtils.commitOperate();
		}
	}

	/**
	 * Returns the saved JSON, or else the bundled file, or null when neither exists.
	 */
	public String obtainProiorityJson(Context context) {
		String proiorityJson = new SettingUtils(context, SHAREDNAME, Context.MODE_PRIVATE).getString(PROIORITY_KEY,
				null);
		if (proiorityJson == null) {
			String js = obtainLocalProiorityJson(context);
			if (js != null && !js.equals("")) {
				// 保存到缓存
				saveProiorityJson(context, js);
				proiorityJson = js;
			}
		}
		return proiorityJson;
	}

	/**
	 * If parsing fails, mPayProiority stays null, null is returned, and the next call tries the
	 * parse again.
	 */
	public PayProiority obtainProiority(Context context) {

		String proiorityJson = obtainProiorityJson(context);

		if (proiorityJson != null && !"".equals(proiorityJson)) {

			if (mPayProiority != null) {
				return mPayProiority;
			}

			try {
				JSONObject jsonObject = new JSONObject(proiorityJson);
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");

				mPayProiority = JacksonUtils.shareJacksonUtils().parseJson2Obj(dataJsonObject.toString(),
						PayProiority.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mPayProiority;
		} else {
			return null;
		}

	}

	public void refreshPayProiority(Activity activity, String gid, String cid) {

		SettingUtils settingUtils = new SettingUtils(activity.getApplicationContext(), SHAREDNAME_REQUEST_TIME,
				Context.MODE_PRIVATE);
		long lastTime = settingUtils.getLong("time", 0);

		// Compares the time since the stored "time" (0 if absent) with mRequestTime.
		if (System.currentTimeMillis() - lastTime > mRequestTime) {
			HttpIfoxApi.requestPayPriority(activity, gid, cid);
		}
	}

	public String obtainLocalProiorityJson(Context context) {
		String proiorityString = ConfigUtils.readFile(context.getApplicationContext(), "default.txt", true);
		if (proiorityString == null || proiorityString.equals("")) {
			proiorityString = null;
		}
		return proiorityString;
	}

	/**
	 * The key is the pay type followed by the day of the month: pay type 3 on the 15th reads
	 * "315". The stored int is returned as a float.
	 */
	public float getDayPaySumByPayType(Context context, int payType) {
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME_PAY_SUM,
				Context.MODE_PRIVATE);
		int dayPaySum = settingUtils.getInteger(String.valueOf(payType) + t.monthDay, 0);
		return dayPaySum;
	}

	/**
	 * Time.month is zero-based, so pay type 3 in March reads key "32".
	 */
	public float getMonthPaySumByPayType(Context context, int payType) {
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME_PAY_SUM,
				Context.MODE_PRIVATE);
		int monthPaySum = settingUtils.getInteger(String.valueOf(payType) + t.month, 0);
		return monthPaySum;
	}

	/**
	 * Adds price to today's total and then to the month total, so callers record a payment only
	 * through this method. Totals are stored as int, so 0 + 2.5 is saved as 2.
	 */
	public void setDayPayPrice(Context context, float price, int payType) {
		Log.d("PayActivity", "setDayPayPrice --> price:" + price + " payType:" + payType);
		float dayPayPrice = getDayPaySumByPayType(context, payType);
		dayPayPrice += price;
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME_PAY_SUM,
				Context.MODE_PRIVATE);
		settingUtils.putInteger(String.valueOf(payType) + t.monthDay, (int) dayPayPrice);
		settingUtils.commitOperate();

		setMonthPayPrice(context, price, payType);
	}

	public void setMonthPayPrice(Context context, float price, int payType) {
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。
		float monthPaySum = getMonthPaySumByPayType(context, payType);
		monthPaySum += price;
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME_PAY_SUM,
				Context.MODE_PRIVATE);
		settingUtils.putInteger(String.valueOf(payType) + t.month, (int) monthPaySum);
		settingUtils.commitOperate();
	}

	/**
	 * Removes every key in "ProioritySum", including the "month" marker and all day totals.
	 */
	public void clearMonthPayData(Context context) {
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME_PAY_SUM,
				Context.MODE_PRIVATE);
		settingUtils.removeAll();
	}

	/**
	 * 初始化记录当月支付数据
	 */
	public synchronized void initPayDataMohth(Context context) {

		// 获取当月日期
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SHAREDNAME_PAY_SUM,
				Context.MODE_PRIVATE);
		int month = settingUtils.getInteger("month", -1);
		if (month == -1) {
			settingUtils.putInteger("month", t.month);
			settingUtils.commitOperate();
		} else if (t.month != month) {
			clearMonthPayData(context);
			settingUtils.putInteger("month", t.month);
			settingUtils.commitOperate();
		}
	}

}
