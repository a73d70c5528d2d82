/*
 * Abstract base for payment channels, which subclasses extend by overriding the empty hooks init,
 * pay, onActivityResult and onDestory. Each instance holds one order's fields through plain
 * getters and setters, and the class is Serializable. Outcomes leave in two ways: as broadcasts on
 * RECEIVER_ACTION_PAY_RESULT restricted to the calling app's package, and as a statistics record
 * that commitPayData signs with MD5 and posts over HTTP. getSimNum sorts the SIM operator into one
 * of three classes and stores it in the shared static SIM_CURRRENT, which the report sends as
 * "operation".
 */
package com.ixdenia.ifox.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ixdenia.ifox.api.HttpSetting;
import com.ixdenia.ifox.bean.PayResult;
import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.manager.LocationManager;
import com.ixdenia.ifox.setting.KeyConstants;
import com.ixdenia.ifox.utils.CommonUtil;
import com.ixdenia.ifox.utils.ConfigUtils;
import com.encore.libs.http.HttpConnectManager;
import com.encore.libs.http.OnRequestListener;
import com.encore.libs.http.Request;
import com.encore.libs.utils.Log;
import com.encore.libs.utils.MD5Util;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * alipay，wiipay，银联          PAY_TYPE_ALIPAY = 2 PAY_TYPE_WIIPAY = 1 PAY_TYPE_UNIONPAY = 3;
 * */
public abstract class IFoxPay implements Serializable {
	/**
	 * Shared log tag; the methods shown here log under their own "commitPayData" tag instead.
	 */
	public static final String TAG = "SmsPay";
	@Deprecated
	public static final int PAY_TYPE_WIIPAY = 1;
	/**
	 * Pay type codes are stored with setPayType and copied into every result broadcast under
	 * INTENT_DATA_KEY_PAYTYPE, so receivers can tell which channel answered.
	 */
	public static final int PAY_TYPE_ALIPAY = 2;
	public static final int PAY_TYPE_UNIONPAY = 3;
	public static final int PAY_TYPE_PREPAIDCARD = 4;

	public static final int PAY_TYPE_SMS_MM = 5;
	public static final int PAY_TYPE_SMS_LEYI = 6;
	@Deprecated
	public static final int PAY_TYPE_SMS_WM = 7;
	public static final int PAY_TYPE_SMS_ZYF = 8;
	public static final int PAY_TYPE_SMS_CT = 9;
	@Deprecated
	public static final int PAY_TYPE_SMS_CYSP = 10;// 不使用
	public static final int PAY_TYPE_SMS_CUWO = 11;
	public static final int PAY_TYPE_SMS_CMHE = 12;
	public static final int PAY_TYPE_SMS_SP = 13;
	public static final int PAY_TYPE_SMS_HXMM = 14;
	@Deprecated
	public static final int PAY_TYPE_SMS_YN = 15;// 不使用
	public static final int PAY_TYPE_SMS_WMSMS =16;
	public static final int PAY_TYPE_SMS_TAX =17;
	public static final int PAY_TYPE_SMS_NINEONE=18;
	@Deprecated
	public static final int PAY_TYPE_SMS_TXF =19;
	public static final int PAY_TYPE_SMS_YFT =20;
	public static final int PAY_TYPE_SMS_TAXSP =21;
	public static final int PAY_TYPE_SMS_ML=22;
	
	/**
	 * Intent and Bundle keys shared between callers and subclasses; several hold the same text,
	 * such as two "name" keys and two "appid" keys, and those pairs occupy one slot in a single
	 * Bundle.
	 */
	public static final String INTENT_DATA_KEY_CYSP_MASKMSG ="maskmsg";
	public static final String INTENT_DATA_KEY_CYSP_PWD ="pwd";
	public static final String INTENT_DATA_KEY_CYSP_PHONENUMBER ="phone";
	public static final String INTENT_DATA_KEY_CYSP_NAME ="name";
	public static final String INTENT_DATA_KEY_YN_CHANNELCODE ="channelcode";
	public static final String INTENT_DATA_KEY_YN_APPCODE ="appcode";
	/**
	 * INTENT_KEY_RESULT carries either INTENT_KEY_SUCCESS or INTENT_KEY_FAIL in every result
	 * broadcast, and receivers branch on that value.
	 */
	public static final String INTENT_KEY_SUCCESS = "success";
	public static final String INTENT_KEY_FAIL = "fail";
	public static final String INTENT_KEY_RESULT = "result";
	public static final String INTENT_KEY_MSG= "showMsg";
	/**
	 * Unlike the constants above, these keys are static but not final, so any code can reassign
	 * them for every instance at once.
	 */
	public static String INTENT_DATA_KEY_GID = "gid";
	public static String INTENT_DATA_KEY_CID = "cid";
	public static String INTENT_DATA_KEY_TOKEN = "token";
	public static String INTENT_DATA_KEY_PID ="pid";
	public static String INTENT_DATA_KEY_AMOUNT ="amount";
	public static String INTENT_DATA_KEY_PAYTYPE ="payType";
	public static String INTENT_DATA_KEY_ISCANCEL ="isCancel";
	public static String INTENT_DATA_KEY_PAYRESULT ="payResutBean";
	public static String INTENT_DATA_KEY_ORDERID ="orderid";
	public static String INTENT_DATA_KEY_EXTRA ="extra";
	public static String INTENT_DATA_KEY_CLIENTID ="clientId";
	public static String INTENT_DATA_KEY_CLIENTSECRET ="clientSecret";
	public static String INTENT_DATA_KEY_ISONLINE ="isonline";
	public static String INTENT_DATA_KEY_UUID ="uuid";
	public static String INTENT_DATA_KEY_PAY_NAME ="name";
	public static String INTENT_DATA_KEY_NOTIFYURL ="notifyUrl";
	public static String INTENT_DATA_KEY_ITEMID ="itemId";
	public static String INTENT_DATA_KEY_ITEMNAME ="itemName";
	public static String INTENT_DATA_KEY_WMSTRING = "String";
	/**
	 * Action of the in-app result broadcast; the senders below also call setPackage, so only
	 * components of the same package receive it.
	 */
	public static String RECEIVER_ACTION_PAY_RESULT = "com.receiver.pay.result";
	public static String INTENT_DATA_KEY_LYF_PRODUCTID = "productId";
	public static String INTENT_DATA_KEY_LYF_PRODUCTNAME = "productName";
	public static String INTENT_DATA_KEY_PAYCODE = "payCode";
	public static String INTENT_DATA_KEY_CMHE_ISREPEAT = "isRepeat";
	public static String INTENT_DATA_KEY_MM_APPID = "appId";
	public static String INTENT_DATA_KEY_MM_APPKEY = "appKey";
	public static String INTENT_DATA_KEY_ZYF_SECRET = "secret";
	public static String INTENT_DATA_KEY_ZYF_APPNAME = "appName";
	public static String INTENT_DATA_KEY_ZYF_CHANNELID = "channelId";
	public static String INTENT_DATA_KEY_ZYF_APPTYPE = "appType";
	public static String INTENT_DATA_KEY_ZYF_APPID = "appid";
	public static String INTENT_DATA_KEY_CT_PAYALIAS = "payAlias";
	public static String INTENT_DATA_KEY_YFT_CID = "CID";
	public static String INTENT_DATA_KEY_YFT_VCODE = "vCode";
	public static String INTENT_DATA_KEY_APPID = "appid";
	public static String INTENT_DATA_KEY_YFT_PUPCHANNELID = "pupChannelId";
	public static String INTENT_DATA_KEY_ML_PAYMODE = "payMode";
	
	
	/**
	 * Per-order state, filled by callers through the setters before pay runs.
	 */
	private String gid;
	private String cid;
	private String token;
	private int pid;
	private float amount;
	private String extra;
	private String clientId;
	private String clientSecret;
	private int payType;
	private String name;
	private String uuid;
	private String isonline;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getGid() {
		return gid;
	}
	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		// A null argument is stored as "true", so after any call to this setter the field is never
		// null; before the first call it is still null.
		this.isonline = isonline==null ?"true":isonline;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	/**
	 * Hook that subclasses override to start a payment from the Bundle; the base version does
	 * nothing.
	 */
	public void pay(Activity activity,Bundle mBundle) {

	}

	/**
	 * Empty lifecycle hooks; channels that need setup, activity results or cleanup override them.
	 */
	public void init(Activity activity) {

	}


	public void onDestory(Activity activity) {

	}
	/**
	 * Operator classes returned by getSimNum; the static SIM_CURRRENT starts at -1 and is shared
	 * by every instance.
	 */
	public static final int SIM_MM = 1;
	public static final int SIM_CU = 2;
	public static final int SIM_CT = 3;
	public static int SIM_CURRRENT = -1;

	/**
	 * Reads the SIM operator string and maps it to a class: exact matches or prefix matches, so
	 * "46002" gives SIM_MM (1). An unmatched or null operator leaves SIM_CURRRENT unchanged, so
	 * the method returns -1 only if no earlier call matched, and otherwise returns the earlier
	 * result.
	 */
	public static int getSimNum(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();

		if(operator!=null){
			if(operator.equals("46000")|| operator.equals("46002")||operator.startsWith("46007")){
				SIM_CURRRENT= SIM_MM;
			}else if(operator.equals("46001")||operator.startsWith("46006")){
				SIM_CURRRENT= SIM_CU;
			}else if(operator.equals("46003")||operator.startsWith("46005")){
				SIM_CURRRENT= SIM_CT;
			}

		}
		return SIM_CURRRENT;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}
	//开启广播,不同支付方式有可能会重写这个方法
	public void sendFailPayResult(Activity activity, String msg,boolean isCancel) {
		// Failure broadcast with the message, this instance's pay type and whether the user
		// cancelled; it carries no pid, amount or order id.
		Intent intent = new Intent(RECEIVER_ACTION_PAY_RESULT);
		intent.putExtra(INTENT_KEY_RESULT,INTENT_KEY_FAIL);
		intent.putExtra(INTENT_KEY_MSG,msg);
		intent.putExtra(INTENT_DATA_KEY_PAYTYPE,this.getPayType());
		intent.putExtra(INTENT_DATA_KEY_ISCANCEL,isCancel);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
	//开启广播,不同支付方式有可能会重写这个方法
	public void sendSuccessPayResult(Activity activity, int pid,String orderId,float Amount) {
		// Success broadcast; pid, order id and amount come from the arguments, not from this
		// instance's fields, while the pay type comes from the instance.
		Intent intent = new Intent(RECEIVER_ACTION_PAY_RESULT);
		intent.putExtra(INTENT_KEY_RESULT, INTENT_KEY_SUCCESS);
		intent.putExtra(INTENT_DATA_KEY_PID, pid);
		intent.putExtra(INTENT_DATA_KEY_AMOUNT, Amount);
		intent.putExtra(INTENT_DATA_KEY_ORDERID, orderId);
		intent.putExtra(INTENT_DATA_KEY_PAYTYPE, this.getPayType());
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
	
	/**
	 * Same as the overload above, plus the list under the literal key "spcodes", which has no
	 * constant of its own.
	 */
	public void sendSuccessPayResult(Activity activity, int pid,String orderId,float Amount,ArrayList<SpCode.SpCodes> spCodes) {
		Intent intent = new Intent(RECEIVER_ACTION_PAY_RESULT);
		intent.putExtra(INTENT_KEY_RESULT, INTENT_KEY_SUCCESS);
		intent.putExtra(INTENT_DATA_KEY_PID, pid);
		intent.putExtra(INTENT_DATA_KEY_AMOUNT, Amount);
		intent.putExtra(INTENT_DATA_KEY_ORDERID, orderId);
		intent.putExtra(INTENT_DATA_KEY_PAYTYPE, this.getPayType());
		intent.putExtra("spcodes", spCodes);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
	/**
	 * 上报支付结果统计
	 * */
	public static void commitPayResultData(Context context,PayResult mPayResult){
		// A null result sends nothing; otherwise every field is unpacked and handed to
		// commitPayData unchanged.
		if(mPayResult != null){
			String gid = mPayResult.getGid();
			String code = mPayResult.getCode();
			int ret = mPayResult.getRet();
			int error_type = mPayResult.getError_type();
			int error_code = mPayResult.getError_code();
			int inner_error_code = mPayResult.getInner_error_code();
			String error_msg  = mPayResult.getError_msg();
			int pay_way = mPayResult.getPay_way();
			float price = mPayResult.getPrice();
			String uuid = mPayResult.getUuid();
			String merchant = mPayResult.getMerchant();
			int pid = mPayResult.getPid();
			commitPayData(context,gid, code, ret, error_type, error_code, inner_error_code, error_msg, pay_way, price, uuid,merchant,pid);
		}
	}
	/**
	 * Builds the report map, signs it and posts it without waiting; the call returns before the
	 * request finishes, and the listener only logs the outcome.
	 */
	public static  void commitPayData(Context context,String gid,String code,int ret,int error_type,int error_code,int inner_error_code,String error_msg,int pay_way,float price,String uuid,String merchant,int pid){
		Map<String, Object> maps = new HashMap<String, Object>();
		// Calling getSimNum here also updates the shared SIM_CURRRENT as a side effect.
		int operation = getSimNum(context);
		String cid = ConfigUtils.getChannelId(context);
		String province = LocationManager.getInstance().readLocation(context);
		String udid = CommonUtil.getUUID(context);
		
		maps.put("cid", cid);
		maps.put("gid", gid);
		maps.put("uuid", uuid);
		maps.put("code", code);
		maps.put("ret", ret);
		maps.put("operation", operation);
		maps.put("province", province);
		maps.put("error_type", error_type);
		maps.put("error_code", error_code);
		maps.put("inner_error_code", inner_error_code);
		maps.put("error_msg", error_msg);
		maps.put("pay_way", pay_way);
		maps.put("imei", udid);
		maps.put("price", price);
		maps.put("version", 10008);
		maps.put("platform", 1);
		maps.put("merchant", merchant);
		maps.put("pid", pid);
		
		// The nonce lies in 0 to 99998 and appears in both the map and the signature, so two
		// otherwise identical reports get different signatures.
		int random = new Random().nextInt(99999);
		maps.put("nonce", random);
		
		// keyList must name exactly the map's keys, and the if-chain below must handle each one; a
		// field added to the map but not here is posted unsigned.
		String[] keyList = new String[]{"cid","gid","uuid","code","ret","operation","province","error_type","error_code","inner_error_code","error_msg","pay_way","imei","price","version","platform","nonce","merchant","pid"};
		StringBuffer encrypt_str = new StringBuffer();
		// The signed text starts with the fixed KeyConstants.ENCRYPT_STR prefix, followed by
		// name-and-value pairs with no separators.
		encrypt_str.append(KeyConstants.ENCRYPT_STR);

		// Case-insensitive sorting fixes the order as cid, code, error_code, error_msg,
		// error_type, gid, imei, inner_error_code, merchant, nonce, operation, pay_way, pid,
		// platform, price, province, ret, uuid, version.
		Arrays.sort(keyList, String.CASE_INSENSITIVE_ORDER);
		for(int i = 0 ; i < keyList.length ; i ++){
			if(keyList[i].equals("cid")){
				// String concatenation turns a null value into the text "null", matching what
				// createParams posts through String.valueOf.
				encrypt_str.append("cid"+cid);
			}else if(keyList[i].equals("gid")){
				encrypt_str.append("gid"+gid);
			}else if(keyList[i].equals("uuid")){
				encrypt_str.append("uuid"+uuid);
			}else if(keyList[i].equals("code")){
				encrypt_str.append("code"+code);
			}else if(keyList[i].equals("ret")){
				encrypt_str.append("ret"+ret);
			}else if(keyList[i].equals("operation")){
				encrypt_str.append("operation"+operation);
			}else if(keyList[i].equals("province")){
				encrypt_str.append("province"+province);
			}else if(keyList[i].equals("error_type")){
				encrypt_str.append("error_type"+error_type);
			}else if(keyList[i].equals("error_code")){
				encrypt_str.append("error_code"+error_code);
			}else if(keyList[i].equals("inner_error_code")){
				encrypt_str.append("inner_error_code"+inner_error_code);
			}else if(keyList[i].equals("pay_way")){
				encrypt_str.append("pay_way"+pay_way);
			}else if(keyList[i].equals("imei")){
				encrypt_str.append("imei"+udid);
			}else if(keyList[i].equals("price")){
				// A float concatenates in Java's usual form, for example 6 becomes "price6.0", the
				// same text String.valueOf gives createParams.
				encrypt_str.append("price"+price);
			}else if(keyList[i].equals("version")){
				encrypt_str.append("version"+10008);
			}else if(keyList[i].equals("platform")){
				encrypt_str.append("platform"+1);
			}else if(keyList[i].equals("nonce")){
				encrypt_str.append("nonce"+random);
			}else if(keyList[i].equals("error_msg")){
				encrypt_str.append("error_msg"+error_msg);
			}else if(keyList[i].equals("merchant")){
				encrypt_str.append("merchant"+merchant);
			}else if(keyList[i].equals("pid")){
				encrypt_str.append("pid"+pid);
			}
		}

		// Every '&' and '=' is removed from the signed text before hashing, values included; the
		// posted values keep those characters, and createParams URL-encodes them.
		maps.put("encrypt_str", MD5Util.getMD5String(encrypt_str.toString().replace("&", "").replace("=", "")));
		
		String postParams = createParams(maps);
		Request request = new Request();
		request.setUrl(HttpSetting.IFOX_COMMIT_SPCODES_FAIL);
		request.setOnRequestListener(new OnRequestListener() {
			
			@Override
			public void onResponse(String url, int state, Object result, int type) {
				// State 1 with a String body counts as success and state 2 as a timeout; every
				// other outcome logs a failure, and nothing is retried.
				if (state == 1 && result != null && result instanceof String) {
					Log.d("commitPayData", "commit success");
				} else if (state == 2) {
					Log.d("commitPayData", "commit time out");
				} else {
					Log.d("commitPayData", "commit fail");
				}
			}
		});
		// The application context is passed so that the request does not keep the calling
		// activity.
		HttpConnectManager.getInstance(context.getApplicationContext()).doPost(request, postParams);	
	}
	
	/**
	 * Joins entries as key=value pairs separated by '&', e.g. {gid=7, ret=0} gives "gid=7&ret=0"
	 * or "ret=0&gid=7". A HashMap gives no fixed order; each value is URL-encoded as UTF-8.
	 */
	public static String createParams(Map<String, Object> params) {
		StringBuffer sb=new StringBuffer();
		String paramString="";
		 try {
			 // Only the values are URL-encoded; keys are appended as they are.
			 for (Map.Entry<String,Object> entry : params.entrySet()) {  
				    sb.append(entry.getKey()).append("=");  
				    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");  
			 }
			 // Removes the trailing '&'. For an empty map lastIndexOf returns -1, substring
			 // throws, and the catch leaves paramString as "".
			 int lastIndex =sb.toString().lastIndexOf("&");
			 paramString = sb.toString().substring(0, lastIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return paramString;
	}

}
