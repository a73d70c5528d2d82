/*
 * Resolves the user's province and caches it in the "IPlocation" preferences together with the
 * time it was saved. getLocation answers straight from that cache when a province is stored.
 * Otherwise it posts a request to an IP-query service, cuts the JSON out of the reply, shortens
 * the province name, saves it and then calls back. Every outcome reaches the caller through
 * OnLocationCallBack, either as onSuccess or as onFail with a message.
 */
package com.ixdenia.ifox.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixdenia.ifox.callback.OnLocationCallBack;
import com.encore.libs.http.HttpConnectManager;
import com.encore.libs.http.OnRequestListener;
import com.encore.libs.http.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager {

	private static final String LOCATION_TAG = "Location";

	private static String IPLOCATION_URL = "http://ip.ws.126.net/ipquery";
	private static final String SAVE_IPLOCATION_KEY = "IPlocation";

	private static LocationManager mInstance;

	/**
	 * Lazily created singleton; synchronized so that concurrent first calls still produce one
	 * instance. The class keeps no per-instance state, so all cached data lives in
	 * SharedPreferences.
	 */
	public synchronized static LocationManager getInstance() {
		if (mInstance == null) {
			mInstance = new LocationManager();
		}
		return mInstance;
	}

	public void getLocation(Context activity, OnLocationCallBack cb) {
		location(activity, cb);
	}

	/**
	 * Reads the cache without any network access, and turns the sentinel default (meaning nothing
	 * was saved) into "".
	 */
	public String readLocation(Context context) {
		SharedPreferences p = context.getSharedPreferences(SAVE_IPLOCATION_KEY, Context.MODE_PRIVATE);
		String province = p.getString("province", "无数据");
		return province.equals("无数据") ? "" : province;
	}

	private void location(Context activity, OnLocationCallBack cb) {
		SharedPreferences p = activity.getSharedPreferences(SAVE_IPLOCATION_KEY, Context.MODE_PRIVATE);
		String province = p.getString("province", "无数据");
		if (province.equals("无数据")) {
			province = null;
		}
		// time becomes the age of the saved entry in milliseconds, or null if nothing was ever
		// saved, so it must not be unboxed unless a province check guards it first.
		Long time = p.getLong("time", -1);
		if (time == -1) {
			time = null;
		} else {
			Long nowTime = System.currentTimeMillis();
			time = nowTime - time;
		}

		// A cached province is returned synchronously, without checking its age.
		if (province != null) {
			Log.e("SmsPay", "读取缓存成功-->province:" + province);
			cb.onSuccess(province);
		} else {
			com.encore.libs.utils.Log.e("SmsPay", "省份:" + province + " time:" + time);
			// On this branch province is null, so the first test already holds and the null time
			// is never unboxed.
			if (province == null || (time > (1000 * 60 * 60 * 24))) {
				requestIPLocation(activity, cb);
			}
		}
	}

	/**
	 * The province and the current time are written together, so later reads can compute the
	 * entry's age; commit writes synchronously.
	 */
	public void saveIPlocation(String province, Context activity) {
		SharedPreferences p = activity.getSharedPreferences(SAVE_IPLOCATION_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		Long time = System.currentTimeMillis();
		e.putString("province", province);
		e.putLong("time", time);
		e.commit();
	}

	/**
	 * The reply arrives asynchronously in onResponse, which ends in exactly one call to onSuccess
	 * or onFail.
	 */
	private void requestIPLocation(final Context activity, final OnLocationCallBack cb) {
		String url = IPLOCATION_URL;
		Request request = new Request();
		request.setUrl(url);

		request.setOnRequestListener(new OnRequestListener() {

			@Override
			public void onResponse(String url, int result, Object response, int connid) {
				// Result 1 with a String body is success and 2 is a timeout; any other result
				// fails, and so does an empty body.
				if (result == 1 && response != null && response instanceof String) {
					String js = (String) response;
					if (!"".equals(js)) {
						// Everything before the first "{" is dropped so that only the JSON object
						// is parsed; a body with no "{" is parsed whole, and fails there.
						int index = js.indexOf("{");
						String location = js.substring(Math.max(index, 0), js.length());
						analysisJson(activity, location, cb);
					} else {
						cb.onFail("请求失败");
					}
				} else if (result == 2) {
					cb.onFail("请求超时");
				} else {
					cb.onFail("请求失败");
				}
			}
		});

		// The shared HttpConnectManager is obtained with the application context.
		HttpConnectManager.getInstance(activity.getApplicationContext()).doPost(request);

	}

	/**
	 * getString throws JSONException when "province" is absent, and that ends in onFail. Example:
	 * "广东省" becomes "广东", while "黑龙江省" keeps three characters and becomes "黑龙江". The shortened
	 * name is saved before the callback runs.
	 */
	private void analysisJson(Context activity, String json, OnLocationCallBack cb) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			if (jsonObj != null) {
				String province = jsonObj.getString("province");
				Log.d("SmsPay", "location: province:" + province);
				if (province != null && !province.equals("")) {
					// 三字省份名取前三个字，其余取前两个字
					if (province.indexOf("内蒙古") != -1 || province.indexOf("黑龙江") != -1) {
						province = province.substring(0, 3);
						saveIPlocation(province, activity);
						cb.onSuccess(province);
						Log.d("SmsPay", "subProvince:" + province);
					} else {
						province = province.substring(0, 2);
						saveIPlocation(province, activity);
						cb.onSuccess(province);
						Log.d("SmsPay", "subProvince:" + province);
					}
					// A missing or empty province, or a JSONException, goes on to onFail below.
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.onFail("请求失败");
	}

	/**
	 * 错误类型
	 */
	private static String getErrorString(int error) {
		String errorString = "未知错误";
		switch (error) {
		case 1:
			errorString = "服务器内服错误";
			break;
		case 2:
			errorString = "请求参数非法";
			break;
		case 3:
			errorString = "权限校验失败";
			break;
		case 4:
			errorString = "配额校验失败";
			break;
		case 5:
			errorString = "ak不存在或者非法";
			break;
		case 101:
			errorString = "服务禁用";
			break;
		case 102:
			errorString = "不通过白名单或者安全码不对";
			break;
		case 202:
			errorString = "无请求权限";
			break;
		case 205:
			errorString = "无请求权限";
			break;
		case 210:
			errorString = "无请求权限";
			break;
		case 231:
			errorString = "用户uid，ak不存在";
			break;
		case 232:
			errorString = "用户、ak被封禁";
			break;
		case 233:
			errorString = "无请求权限";
			break;
		case 234:
			errorString = "sn签名计算错误";
			break;
		case 345:
			errorString = "分钟配额超额";
			break;
		case 346:
			errorString = "月配额超额";
			break;
		case 347:
			errorString = "年配额超额";
			break;
		case 348:
			errorString = "永久配额超额无请求权限";
			break;
		case 350:
			errorString = "配额资源不存在";
			break;
		case 355:
			errorString = "日配额超额";
			break;
		}
		return errorString;
	}

}
