/*
 * Makes the two server calls behind pay selection. requestPayPriority posts gid and cid and
 * handles the reply in a listener. On the OK code it hands the whole reply text to
 * ProiorityManager and records the current time in that manager's request-time preferences.
 * requestSpCodes posts a signed request through WebUtils on the calling thread, so the caller
 * waits for the reply. It returns the parsed list of sp codes, or null.
 */
package com.ixdenia.ifox.api;

import android.app.Activity;
import android.content.Context;

import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.manager.ProiorityManager;
import com.ixdenia.ifox.sms.SmsOrderManager;
import com.ixdenia.ifox.utils.SettingUtils;
import com.encore.libs.http.HttpConnectManager;
import com.encore.libs.http.OnRequestListener;
import com.encore.libs.http.Request;
import com.encore.libs.http.WebUtils;
import com.encore.libs.json.JacksonUtils;
import com.encore.libs.utils.Log;
import com.encore.libs.utils.MD5Util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpIfoxApi {
	private static final String TAG = "HttpIfoxApi";

	/**
	 * 请求支付方式优先级,成功后保存,并记录请求时间
	 */
	public static void requestPayPriority(final Activity activity, String gid, String cid) {
		// The application context is captured so that the listener holds no reference to the
		// activity while the request is pending.
		final Context context = activity.getApplicationContext();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("gid", gid);
		maps.put("cid", cid);
		Request request = new Request();
		request.setUrl(HttpSetting.IFOX_PRIORITY_URL);
		request.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onResponse(String url, int state, Object result, int type) {
				// The reply is parsed only to read its code; the text that gets saved is the full
				// reply, not just its data part.
				try {
					if (state == 1 && result instanceof String
							&& new JSONObject((String) result).optInt("code") == HttpSetting.RESULT_CODE_OK) {
						ProiorityManager.getInstance().saveProiorityJson(context, (String) result);
						// The request time is written only on success and committed at once, so a
						// failed request leaves the previous time untouched.
						SettingUtils settingUtils = new SettingUtils(context, ProiorityManager.SHAREDNAME_REQUEST_TIME,
								Context.MODE_PRIVATE);
						settingUtils.putLong("time", System.currentTimeMillis());
						settingUtils.commitOperate();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is reached on a bad state, a non-OK code or a parse error alike. The
				// failure is only logged, and no saved data changes.
				Log.d(TAG, "request pay priority fail, state = " + state);
			}
		});
		HttpConnectManager.getInstance(context).doPost(request, SmsOrderManager.createParams(maps));
	}

	/**
	 * 同步获取sp计费点,失败返回null
	 */
	public static ArrayList<SpCode.SpCodes> requestSpCodes(Activity activity, String gid, String province, String uuid,
			String monthLimit, int isInit, float paySum, String appSecret) {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("gid", gid);
		maps.put("province", province);
		maps.put("uuid", uuid);
		maps.put("monthLimit", monthLimit);
		maps.put("isInit", isInit);
		maps.put("paySum", paySum);
		String sp = "|";
		// This follows the same sign pattern as IFox.init, but over gid, province and uuid. For
		// example, gid g, province p, uuid u and secret s give the MD5 of "g|p|u|s". monthLimit,
		// isInit and paySum are sent but are not part of the sign.
		maps.put("sign", MD5Util.getMD5String(gid + sp + province + sp + uuid + sp + appSecret));
		try {
			String result = WebUtils.doPost(HttpSetting.IFOX_SPCODES_URL, SmsOrderManager.createParams(maps));
			SpCode spCode = JacksonUtils.shareJacksonUtils().parseJson2Obj(result, SpCode.class);
			// A network error, an unparsable reply and a non-OK code all return null, so callers
			// cannot tell them apart. An OK reply without data also yields null.
			if (spCode != null && spCode.getCode() == HttpSetting.RESULT_CODE_OK) {
				return spCode.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
