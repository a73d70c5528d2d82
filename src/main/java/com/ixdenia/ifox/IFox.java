/*
 * Starts the SDK and opens its charge screen. init checks that the key and secret are not empty
 * and stores them. It then posts a signed request carrying the key, the channel id and the device
 * uuid. On a reply with the OK code it stores the token and notify url, starts the priority,
 * sp-code and pay-module refreshes, and then calls onSuccess. chargePage reads those stored values
 * back into the caller's bundle and starts PayActivity, so it depends on a successful init; before
 * one, the token it passes is null.
 */
package com.ixdenia.ifox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdenia.ifox.api.HttpSetting;
import com.ixdenia.ifox.callback.ChargeListener;
import com.ixdenia.ifox.callback.InitCallBack;
import com.ixdenia.ifox.manager.ProiorityManager;
import com.ixdenia.ifox.manager.SpCodesManager;
import com.ixdenia.ifox.pay.IFoxPay;
import com.ixdenia.ifox.setting.UserSetting;
import com.ixdenia.ifox.sms.IFoxPayManager;
import com.ixdenia.ifox.sms.SmsOrderManager;
import com.ixdenia.ifox.utils.CommonUtil;
import com.ixdenia.ifox.utils.ConfigUtils;
import com.ixdenia.ifox.utils.TopEvent;
import com.encore.libs.http.HttpConnectManager;
import com.encore.libs.http.OnRequestListener;
import com.encore.libs.http.Request;
import com.encore.libs.utils.MD5Util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK entry: init with the app key and secret, then open the charge page.
 */
public class IFox {

	/**
	 * 初始化SDK,校验应用key和密钥,成功后启动计费所需的各项数据
	 */
	public static void init(final Activity activity, final String key, final String secret, final InitCallBack cb) {
		// An empty key or secret fails at once, on the caller's thread, before anything is saved
		// or sent; the test relies on this by checking the failure count right after the call.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
			cb.onFail("key或secret为空");
			return;
		}
		// The key is stored under both the gid and the client id entries; chargePage reads both
		// back, so both must be written here.
		UserSetting.save(activity, UserSetting.KEY_GID, key);
		UserSetting.save(activity, UserSetting.KEY_CLIENT_ID, key);
		UserSetting.save(activity, UserSetting.KEY_CLIENT_SECRET, secret);
		final String cid = ConfigUtils.getChannelId(activity);
		final String uuid = CommonUtil.getUUID(activity);

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("gid", key);
		maps.put("cid", cid);
		maps.put("uuid", uuid);
		// The sign is the MD5 of key, channel id, uuid and secret joined by "|". For example, key
		// k, channel 0, uuid u and secret s give the MD5 of "k|0|u|s". The secret is never put
		// into the posted fields.
		String sp = "|";
		maps.put("sign", MD5Util.getMD5String(key + sp + cid + sp + uuid + sp + secret));
		Request request = new Request();
		request.setUrl(HttpSetting.IFOX_INIT_URL);
		request.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onResponse(String url, int state, Object result, int type) {
				// Only state 1 with a String result is treated as a reply. State 2 is reported as
				// a timeout, and any other state as a general request failure.
				if (state != 1 || !(result instanceof String)) {
					cb.onFail(state == 2 ? "请求超时" : "请求失败");
					return;
				}
				try {
					JSONObject json = new JSONObject((String) result);
					// A code other than RESULT_CODE_OK passes the server's msg to onFail; this is
					// how a wrong secret surfaces as "sign error" in the test.
					if (json.optInt("code") != HttpSetting.RESULT_CODE_OK) {
						cb.onFail(json.optString("msg"));
						return;
					}
					// getJSONObject throws when data is absent, so such a reply ends in the
					// data-error failure instead of saving empty token and url values.
					JSONObject data = json.getJSONObject("data");
					UserSetting.save(activity, UserSetting.KEY_TOKEN, data.optString("token"));
					UserSetting.save(activity, UserSetting.KEY_NOTIFY_URL, data.optString("notifyUrl"));
				} catch (Exception e) {
					cb.onFail("初始化数据错误");
					return;
				}
				// These calls run only after the token and notify url are saved, and onSuccess is
				// called right after they return.
				ProiorityManager.getInstance().initPayDataMohth(activity);
				ProiorityManager.getInstance().refreshPayProiority(activity, key, cid);
				SpCodesManager.getInstance().refreshSpCodes(activity, key, uuid, secret);
				IFoxPayManager.initPay(activity);
				TopEvent.init(activity, ConfigUtils.getPayIsDebug(activity));
				cb.onSuccess();
			}
		});
		// The outcome reaches the caller only through the listener above, which is why the tests
		// wait for it instead of checking right after init returns.
		HttpConnectManager.getInstance(activity.getApplicationContext()).doPost(request, SmsOrderManager.createParams(maps));
	}

	/**
	 * 打开充值页面,bundle中需有pid
	 */
	public static void chargePage(Activity activity, Bundle bundle, ChargeListener listener) {
		// The listener is handed to PayActivity through a static setter before the activity
		// starts, because an Intent cannot carry an arbitrary listener object.
		PayActivity.setPayCallBackListener(listener);
		// The caller's bundle is changed in place: these stored values overwrite any entries under
		// the same keys. The caller only needs to supply the pid and any extra data.
		bundle.putString(IFoxPay.INTENT_DATA_KEY_GID, UserSetting.get(activity, UserSetting.KEY_GID));
		bundle.putString(IFoxPay.INTENT_DATA_KEY_CLIENTID, UserSetting.get(activity, UserSetting.KEY_CLIENT_ID));
		bundle.putString(IFoxPay.INTENT_DATA_KEY_CLIENTSECRET, UserSetting.get(activity, UserSetting.KEY_CLIENT_SECRET));
		bundle.putString(IFoxPay.INTENT_DATA_KEY_CID, ConfigUtils.getChannelId(activity));
		bundle.putString(IFoxPay.INTENT_DATA_KEY_UUID, CommonUtil.getUUID(activity));
		bundle.putString(IFoxPay.INTENT_DATA_KEY_TOKEN, UserSetting.get(activity, UserSetting.KEY_TOKEN));
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
