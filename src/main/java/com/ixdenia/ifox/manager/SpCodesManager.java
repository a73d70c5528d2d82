/*
 * Keeps the SMS short codes ("sp codes") that a payment can be split across, and the per-code
 * spending limits that decide which codes may still be used. refreshSpCodes or syncRequestSpcodes
 * fetch codes from HttpIfoxApi for the user's province. requestSpCodes keeps codes with overall
 * limits in memory and caches the rest through NetCache under TAG. obtainSPCodes and
 * checkSpPayAvailable then read both sets to pick codes for an amount. disposeSPConsume records
 * spending in SettingUtils stores keyed by code plus month or day-of-month, and initPayDataMohth
 * resets those stores when the month or day changes.
 */
package com.ixdenia.ifox.manager;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;

import com.ixdenia.ifox.api.HttpIfoxApi;
import com.ixdenia.ifox.bean.SpCode.SpCodes;
import com.ixdenia.ifox.callback.OnLocationCallBack;
import com.ixdenia.ifox.callback.SPCodeCallBack;
import com.ixdenia.ifox.utils.NetCache;
import com.ixdenia.ifox.utils.SettingUtils;
import com.encore.libs.utils.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * sp 短代码操作
 */
public class SpCodesManager {
	public static final String TAG = "SpCode";
	public static final String SHAREDNAME_SPPAY_SUM = "SPPaySum";//sp 短代计费数据缓存
	public static final String SHAREDNAME_SPPAY_LIMIT = "SPPayLimit";//sp 短代限制的codes
	public static final String KEY_MONTH = "month";//月
	public static final String KEY_DAY = "day";//日
	public static final String KEY_MONTHLIMIT = "monthLimit";
	public static final String KEY_DAYLIMIT = "dayLimit";
	
	/**
	 * Lazily created by the synchronized getInstance; every method in this class reaches the
	 * shared maps through it.
	 */
	public static SpCodesManager mInstance;
	
	/**
	 * Passed as the isInit argument of HttpIfoxApi.requestSpCodes: INIT by the background refresh,
	 * NOTE_INIT by the synchronous refresh made at payment time.
	 */
	public static int INIT = 1;//初始化
	public static int NOTE_INIT = 0;//用户点击群发时计费
	
	public float mSpMaxPayPrice = 6;
	
	/**
	 * Replaced by the NetCache copy whenever obtainSPCodes or checkSpPayAvailable run, so it
	 * reflects the cache, not the last server reply.
	 */
	public Map<String,SpCodes> mAvailableCodes = new HashMap<String, SpCodes>();
	/**
	 * Codes whose overall day or month limit is above zero; held only in memory, refilled by
	 * requestSpCodes and emptied by disposeSPConsume.
	 */
	public Map<String, SpCodes> mAvailableLimitsCodes = new HashMap<String, SpCodes>();
	
	public static synchronized SpCodesManager getInstance() {
		if (mInstance == null)
			mInstance = new SpCodesManager();
		return mInstance;
	}
	
	/**
	 * 刷新codes
	 * @param activity
	 */
	public void refreshSpCodes(final Activity activity,final String gid,final String uuid,final String appSerect) {
		//首先检测日期,以检测是否满一个月，重置计费所有数据
		initPayDataMohth(activity.getApplicationContext());
		
		// The request runs only after a province is known, because the server list depends on it;
		// a failed lookup leaves the current codes unchanged.
		LocationManager manager = LocationManager.getInstance();
		manager.getLocation(activity,  new OnLocationCallBack() {

			@Override
			public void onSuccess(final String province) {
				
				Log.d(TAG, "currentProvince :"+province);
				if (province != null && !province.equals("")) {
					final String limitCodes = getMonthLimitCodes(activity);
					// HttpIfoxApi.requestSpCodes is called straight from requestSpCodes, so it is
					// moved off the callback's thread here.
					Thread mThread = new Thread() {
						@Override
						public void run() {
							// A fixed pay sum of 4 and INIT are sent on this refresh; the
							// month-limited codes are sent so the server can leave them out.
							requestSpCodes(activity,gid,uuid, province, limitCodes, 4f, INIT,appSerect,null);
						}
					};
					mThread.start();
				}
			}

			@Override
			public void onFail(String msg) {

			}
		});
	}
	
	/**获取sp codes
	 * @param activity
	 * @param uuid 设备号
	 * @param province 省份
	 * @param monthLimit 不可用的codes
	 * @param paySum 消费的金额
	 * @param isInit 是否是初始化
	 */
	public void requestSpCodes(Activity activity,String gid,String uuid,String province,String monthLimit,float paySum,int isInit,String appSerect,SPCodeCallBack callBack) {
		
		// Any exception, including a network failure, is caught below and only printed, so the
		// previous cache and limit map stay as they were.
		try {
			ArrayList<SpCodes> spCodes = HttpIfoxApi.requestSpCodes(activity,gid, province, uuid, monthLimit, isInit,paySum,appSerect);

			// An empty or null reply keeps the old codes; the limit map is only cleared once a
			// usable list arrives.
			if(spCodes != null && spCodes.size() > 0){
				
				Log.d(TAG, "requestSpCodes sp Code success!");
				
				if(mAvailableLimitsCodes != null){
					mAvailableLimitsCodes.clear();
				}else{
					mAvailableLimitsCodes = new HashMap<String, SpCodes>();
				}
				
				// Sorting by descending price makes the cached LinkedHashMap iterate most
				// expensive first, which the greedy pick in obtainSPCodes relies on.
				Collections.sort(spCodes, new ComparatorUser()); 
				
				LinkedHashMap<String, SpCodes> availableCodes = new LinkedHashMap<String, SpCodes>();
				for(int i = 0;i<spCodes.size();i++){
					SpCodes spCode = spCodes.get(i);
					// A code with any overall limit goes to the in-memory map and is never written
					// to the cache; all others are cached in price order.
					if(spCode.getAlldlimit() > 0 || spCode.getAllmlimit() > 0){
						mAvailableLimitsCodes.put(spCode.getCode(), spCode);
					}else{
						availableCodes.put(spCode.getCode(), spCode);
					}
				}
		
				//如果有当日已经满次数的code 则剔除
				if (!getDayLimitCodes(activity).equals("")){
					// The day-limit list is a comma-separated string, so each entry is trimmed
					// before lookup; an id found in both maps is queued twice, which the removals
					// tolerate.
					String[] limitcodes = getDayLimitCodes(activity).split(",");
					List<String> wantRemoveCodes = new ArrayList<String>();
					for (int i = 0; i < limitcodes.length; i++) {
						if (availableCodes.containsKey(limitcodes[i].trim())) {
							wantRemoveCodes.add(limitcodes[i].trim());
						}
						if(mAvailableLimitsCodes.containsKey(limitcodes[i].trim())){
							wantRemoveCodes.add(limitcodes[i].trim());
						}
					}
					for (int i = 0; i < wantRemoveCodes.size(); i++) {
						availableCodes.remove(wantRemoveCodes.get(i));
						mAvailableLimitsCodes.remove(wantRemoveCodes.get(i));
					}
				}
				// The cache file is overwritten with only the unlimited codes that remain after
				// the day-limit filter.
				saveAvailableCodesCache(activity.getApplicationContext(), availableCodes);	
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Orders by price descending: for prices 1, 4, 2 it returns -1 when the first is dearer,
	 * giving 4, 2, 1; equal prices compare as 0.
	 */
	private class ComparatorUser implements Comparator {  
	    
		public int compare(Object arg0, Object arg1) {  
			 SpCodes m1 = (SpCodes) arg0;  
			 SpCodes m2 = (SpCodes) arg1;  
	        int result=0;  
	        if(m1.getPrice()>m2.getPrice()){  
	        	result = -1;  
	        } 
	        if(m1.getPrice()<m2.getPrice()){  
	        	result = 1;  
	        }  
	         return result;  
	    }  
	}
	
	
	//==============================计费==============================
	
	/** SP短代计费处理,验证并返回有效codes
	 * @param context 
	 * @param currentPayPrice
	 */
	public ArrayList<SpCodes> obtainSPCodes(Context context, float currentPayPrice) {
		ArrayList<SpCodes> currentSpCodes = new ArrayList<SpCodes>();

		// One running total covers both loops, so codes taken from the limit map count toward the
		// amount before any cached code is tried.
		float sum = 0;
		
		//当前时间	
		//获得系统时间  
		long time=System.currentTimeMillis();       
		 // Hour of day 0–23 in the device time zone, compared against each code's forbidden
		 // window.
		 SimpleDateFormat format = new SimpleDateFormat("HH");  
		 Date d1 = new Date(time);  
		 int t1  = Integer.parseInt(format.format(d1));  
	
		
		// This map is a HashMap, so the order in which limited codes are tried is not the sorted
		// order.
		if (mAvailableLimitsCodes != null) {
			

			Iterator<Entry<String, SpCodes>> iteratorLimit = mAvailableLimitsCodes.entrySet().iterator();
			while (iteratorLimit.hasNext()) {
				Map.Entry<String, SpCodes> entry = iteratorLimit.next();
				SpCodes spCodes = entry.getValue();
				
				int startTime = spCodes.getForbiden_start();
				int endTime = spCodes.getForbiden_end();
				// Equal start and end mean no forbidden window; otherwise both ends are inclusive,
				// e.g. 22–23 skips the code from 22:00 to 23:59.
				if (startTime != endTime) {
					Log.e(TAG, "有省份:startTime:"+ startTime + "-endTime:"+endTime);
					// 判断当前时间是否在短代屏蔽时间内
					if (t1 >= startTime && t1 <= endTime) {
						continue;
					}
				}
				
				float p = spCodes.getPrice();
				// Greedy fill: with cached prices 4, 2, 1 and an amount of 5, 4 is taken (sum 4),
				// 2 is skipped (6 > 5), 1 is taken (sum 5), and the next entry hits this break.
				if(sum == currentPayPrice){
					break;
				}
				if(p > currentPayPrice){
					continue;
				}else if(sum + p > currentPayPrice){
					continue;
				}else{
					sum += p;
					if(sum > currentPayPrice){
						continue;
					}else{
						currentSpCodes.add(spCodes);
					}
				}
			}
		}

		// 无省份的limit 从缓存中获取
		LinkedHashMap<String, SpCodes> availableCodes = (LinkedHashMap<String, SpCodes>) NetCache
				.readCache(context, TAG);
		// A missing or empty cache returns whatever the limit map supplied, possibly an empty list
		// or one whose prices total less than the amount.
		if (availableCodes == null)
			return currentSpCodes;
		if (availableCodes.size() == 0)
			return currentSpCodes;
		this.mAvailableCodes = availableCodes;
		Iterator<Entry<String, SpCodes>> iterator = mAvailableCodes.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, SpCodes> entry = iterator.next();
			SpCodes spCodes = entry.getValue();
			int startTime = spCodes.getForbiden_start();
			int endTime = spCodes.getForbiden_end();
			if (startTime != endTime) {
				Log.e(TAG, "无省份:startTime:" + startTime + "-endTime:" + endTime);
				// 判断当前时间是否在短代屏蔽时间内
				if (t1 >= startTime && t1 <= endTime) {
					continue;
				}
			}
			
			float p = spCodes.getPrice();
			// The same selection rules as the first loop, continuing from the sum it left behind.
			if(sum == currentPayPrice){
				break;
			}
			if(p > currentPayPrice){
				continue;
			}else if(sum + p > currentPayPrice){
				continue;
			}else{
				sum += p;
				if(sum >currentPayPrice){
					continue;
				}else{
					currentSpCodes.add(spCodes);
				}
			}
		}

			
		return currentSpCodes;
	}
	

	
	/**
	 * 验证当前可用的sp总金额是否 >= 当前支付金额
	 * @param context
	 * @param currentPayPrice
	 */
	public boolean checkSpPayAvailable(Context context, float currentPayPrice){
		// Only totals prices; forbidden hours and the exact-fit rule of obtainSPCodes are not
		// applied, e.g. codes 2 and 1 against an amount of 4 give 3 < 4, so false.
		boolean isAvailable = true;
		float sum = 0;
		
		if (mAvailableLimitsCodes != null) {
			Iterator<Entry<String, SpCodes>> iteratorLimit = mAvailableLimitsCodes.entrySet().iterator();
			while (iteratorLimit.hasNext()) {
				Map.Entry<String, SpCodes> entry = iteratorLimit.next();
				SpCodes spCodes = entry.getValue();
				
				float p = spCodes.getPrice();
			
				sum += p;	
			}
		}
		
		
		
		//仅仅判断总和是否够最大消费金额
		// 无省份的limit 从缓存中获取
		Map<String, SpCodes> availableCodes = (Map<String, SpCodes>) NetCache.readCache(context, TAG);
		// Also refreshes mAvailableCodes from the cache as a side effect.
		if (availableCodes != null && availableCodes.size() != 0) {
			this.mAvailableCodes = availableCodes;
		
			Iterator<Entry<String, SpCodes>> iterator = mAvailableCodes.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, SpCodes> entry = iterator.next();
				SpCodes spCodes = entry.getValue();
				float p = spCodes.getPrice();
				sum += p;
			}
		}
		
	
				
		if(sum < currentPayPrice){
			isAvailable = false;
		}
		

		return isAvailable;
	}

	
	
	/**sp短代计费处理，更新limit
	 * @param context 
	 * @param spCodes 对应此次费用的短代
	 */
	public void disposeSPConsume(Context context, ArrayList<SpCodes> spCodes) {

		// The limit map is emptied before the loop, so those codes are unavailable to
		// obtainSPCodes until requestSpCodes runs again.
		if (mAvailableLimitsCodes != null) 
			mAvailableLimitsCodes.clear();

		if (spCodes == null)
			return;
		if (spCodes.size() <= 0)
			return;

		for (int i = 0; i < spCodes.size(); i++) {

			SpCodes spcode = spCodes.get(i);
			String spCodeId = spcode.getCode(); // Code
			float price = spcode.getPrice(); // 短代计费单价
			int dLimit = spcode.getDlimit(); // 每天限制次数
			int mLimit = spcode.getMlimit(); // 每月限制次数

			float monthPaySum = getMonthPaySumByPayType(context, spCodeId);
			Log.d(TAG, "current Code MonthPay sum:" + monthPaySum);
			// A code is marked when it is already at the limit, would pass it, or would leave less
			// than one more price. With mLimit 30 and price 10: sum 10 gives 20 and 10 left, so it
			// is recorded; sum 15 gives 25 and 5 < 10, so it is marked month-limited.
			if (monthPaySum >= mLimit
					|| (monthPaySum + price > mLimit)
					// 支付后剩余额度不足再支付一次
					|| (mLimit - (monthPaySum + price) < price)) {
				Log.d(TAG, "spCode outOfRange for month -> codeId ->"
						+ spCodeId);
				setMonthPayLimitCode(context, spCodeId);
				removeOverLimitCode(context, spCodeId);
				continue;
			}

			// 判断单日的计费
			float dayPaySum = getDayPaySumByPayType(context, spCodeId);
			Log.d(TAG, "current Code dayPay sum:" + dayPaySum);
			// The same three-part test against the daily limit, checked only for codes that passed
			// the month test.
			if (dayPaySum >= dLimit
					|| (dayPaySum + price > dLimit)
					// 支付后剩余额度不足再支付一次
					|| (dLimit - (dayPaySum + price) < price)) {
				Log.d(TAG, "outOfRange for day");
				setDayPayLimitCode(context, spCodeId);
				removeOverLimitCode(context, spCodeId);
				continue;
			}

			// Only codes that pass both tests have this payment added, and setDayPayPrice also
			// adds it to the month total.
			setDayPayPrice(context, price, spCodeId);

		}

	}
	

	
	/** 按支付类型获取单日已支付金额--计费
	 * @param spCodeId 
	 */
	private float getDayPaySumByPayType(Context context,String spCodeId){
		
		// The store uses a GMT+8 clock; monthDay is 1–31 and month is 0–11, so day and month
		// totals share one store but use different suffixes.
		Time time = new Time("GMT+8"); 
		time.setToNow(); // 获得系统时间
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_SUM,Context.MODE_PRIVATE);
		// Day totals need no daily clearing because the key holds the day of the month, and
		// initPayDataMohth wipes the whole store when the month changes.
		String key = spCodeId + time.monthDay;
		int dayPaySum = settingUtils.getInteger(key, 0);
		return dayPaySum;
	}
	
	
	/** 按支付类型获取月已支付金额--计费
	 * @param context
	 * @param spCodeId 
	 * @return
	 */
	private float getMonthPaySumByPayType(Context context,String spCodeId){
		
		Time time = new Time("GMT+8"); 
		time.setToNow(); // 获得系统时间
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_SUM,Context.MODE_PRIVATE);
		String key = spCodeId + time.month;
		int monthPaySum = settingUtils.getInteger(key, 0);
		return monthPaySum;
	}

	
	/**
	 * 设置该Code天已支付额
	 * @param context
	 * @param price
	 * @param spCodeId
	 */
	public void setDayPayPrice(Context context, float price, String spCodeId) {
		Log.d("PayActivity", "setDayPayPrice --> price:" + price
				+ " spCodeId:" + spCodeId);

		float dayPayPrice = this.getDayPaySumByPayType(context, spCodeId);
		dayPayPrice += price;

		Time time = new Time("GMT+8"); 
		time.setToNow(); // 获得系统时间
	
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_SUM,Context.MODE_PRIVATE);
		String key = spCodeId + time.monthDay;
		// Totals are stored as ints, so the float sum is truncated on write, e.g. 2.5 is saved as
		// 2.
		settingUtils.putInteger(key, (int) dayPayPrice);
		settingUtils.commitOperate();

		// The month total is increased by the same price right after the day total, keeping both
		// counters in step.
		setMonthPayPrice(context, price, spCodeId);
	}
	
	
	/**
	 * 设置该Code月已支付额
	 * @param context
	 * @param price
	 * @param spCodeId
	 */
	public void setMonthPayPrice(Context context,float price,String spCodeId) {

		Time time = new Time("GMT+8"); 
		time.setToNow(); // 获得系统时间
		float monthPaySum = this.getMonthPaySumByPayType(context, spCodeId);
		monthPaySum += price;
		
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_SUM, Context.MODE_PRIVATE);
		String key = spCodeId + time.month;
		settingUtils.putInteger(key, (int) monthPaySum);
		settingUtils.commitOperate();
	}
	
	
	/**
	 * 设置月限制code
	 * 
	 * @param context
	 * @param codeId
	 */
	private void setMonthPayLimitCode(Context context, String codeId) {
		Log.d(TAG, "setMonthPayLimitCode ->" + codeId);
		String allLimitCode = getMonthLimitCodes(context);
		// The code is appended to the comma-separated list only when indexOf does not find it in
		// the existing string.
		if (allLimitCode.indexOf(codeId) == -1) {

			SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_LIMIT, Context.MODE_PRIVATE);
			String codeIds = settingUtils.getString(SpCodesManager.KEY_MONTHLIMIT, "");
			if ("".equals(codeIds)) {
				codeIds = codeId;
			} else {
				codeIds += "," + codeId;
			}
			settingUtils.putString(SpCodesManager.KEY_MONTHLIMIT, codeIds);
			settingUtils.commitOperate();
		}
	}
	
	
	/**
	 * 设置日限制code
	 * 
	 * @param context
	 * @param codeId
	 */
	private void setDayPayLimitCode(Context context, String codeId) {
		Log.d(TAG, "setDayPayLimitCode ->" + codeId);
		
		// Whether to append is decided from the month-limit string, while the write goes to the
		// day-limit key.
		String allLimitCode = getMonthLimitCodes(context);
		if (allLimitCode.indexOf(codeId) == -1) {
			
			SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_LIMIT, Context.MODE_PRIVATE);
			String codeIds = settingUtils.getString(SpCodesManager.KEY_DAYLIMIT,"");
			if ("".equals(codeIds)) {
				codeIds = codeId;
			} else {
				codeIds += "," + codeId;
			}
			settingUtils.putString(SpCodesManager.KEY_DAYLIMIT, codeIds);
			settingUtils.commitOperate();
		}
	}

	
	/**
	 * 获取月Limit Codes
	 * @return 
	 */
	public String getMonthLimitCodes(Context context) {
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_LIMIT,Context.MODE_PRIVATE);
		String codeIds = settingUtils.getString(SpCodesManager.KEY_MONTHLIMIT,"");
		return codeIds;
	}
	
	/**
	 * 获取日Limit Codes
	 * @return 
	 */
	public String getDayLimitCodes(Context context) {
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_LIMIT,Context.MODE_PRIVATE);
		String codeIds = settingUtils.getString(SpCodesManager.KEY_DAYLIMIT,"");
		return codeIds;
	}
	
	
	/**
	 * 若code已过限,则从可用codes中移除
	 * 
	 * @param context
	 * @param codeId
	 */
	private void removeOverLimitCode(Context context, String codeId) {
		// Edits the cached copy and writes it back; the in-memory mAvailableCodes is refreshed on
		// the next obtainSPCodes or checkSpPayAvailable.
		LinkedHashMap<String, SpCodes> availableCodes = (LinkedHashMap<String, SpCodes>) NetCache.readCache(context, TAG);
		if (availableCodes != null) {
			if (availableCodes.containsKey(codeId)) {
				availableCodes.remove(codeId);
				saveAvailableCodesCache(context, availableCodes);
			}
		}
	}
	
	
	private void saveAvailableCodesCache(Context context, LinkedHashMap<String, SpCodes> availableCodes){
		Log.d(TAG, "call - > saveAvailableCodesCache");
		try {
			// A failed write is printed and ignored, leaving the earlier cache file in place.
			NetCache.saveCache(context, availableCodes, TAG);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 清空当月sp计费数据
	 * @param context
	 */
	public void clearMonthPayData(Context context) {

		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_SUM, Context.MODE_PRIVATE);
		// removeAll also clears the stored KEY_MONTH, which initPayDataMohth writes again right
		// after calling this method.
		settingUtils.removeAll();

		SettingUtils settingUtilsLimit = new SettingUtils(context.getApplicationContext(), 
				SpCodesManager.SHAREDNAME_SPPAY_LIMIT, Context.MODE_PRIVATE);
		settingUtilsLimit.removeAll();
	}
	
	
	
	
	/**
	 *初始化月计费清空数据 
	 * @param context
	 */
	public synchronized void initPayDataMohth(Context context) {
		Time time = new Time("GMT+8"); 
		time.setToNow(); // 获得系统时间
	
		SettingUtils settingUtils = new SettingUtils(context.getApplicationContext(), SpCodesManager.SHAREDNAME_SPPAY_SUM, Context.MODE_PRIVATE);
		// -1 marks a first run: the current month is only recorded. A later change of month clears
		// all totals and both limit lists.
		int month = settingUtils.getInteger(SpCodesManager.KEY_MONTH, -1);
		if(month == -1){
			settingUtils.putInteger(SpCodesManager.KEY_MONTH, time.month);
			settingUtils.commitOperate();
		}else{
			if(time.month != month){
				clearMonthPayData(context);
				
				settingUtils.putInteger(SpCodesManager.KEY_MONTH, time.month);
				settingUtils.commitOperate();
			}
		}
		
		// On a new day only the day-limit list is removed; month totals and month limits stay
		// until the month changes.
		int day = settingUtils.getInteger(SpCodesManager.KEY_DAY, -1);
		if(day == -1){
			settingUtils.putInteger(SpCodesManager.KEY_DAY, time.monthDay);
			settingUtils.commitOperate();
		}else{
			if(time.monthDay != day){
				SettingUtils limitSetting = new SettingUtils(context.getApplicationContext(),SpCodesManager.SHAREDNAME_SPPAY_LIMIT, Context.MODE_PRIVATE);
				limitSetting.remove(SpCodesManager.KEY_DAYLIMIT);
				limitSetting.commitOperate();
				
				
				settingUtils.putInteger(SpCodesManager.KEY_DAY, time.monthDay);
				settingUtils.commitOperate();
			}
		}
	}
	

	
	/**
	 * 重新刷新codes,同步请求接口
	 * @param activity
	 * @param uuid 设备号
	 * @param currentPayPrice 当前需要付费的金额
	 * @param appSecect 本次app请求秘钥
	 */
	public  void syncRequestSpcodes(Activity activity,String gid,String uuid,final float currentPayPrice,String appSecect) {

		// Uses the saved province rather than a fresh location lookup, so this runs immediately on
		// the caller's thread.
		final String province = LocationManager.getInstance().readLocation(activity);
		final String monthLimitCodes = getInstance().getMonthLimitCodes(activity);

		// NOTE_INIT and the real amount due are sent, and the network request blocks until
		// requestSpCodes returns.
		SpCodesManager.getInstance().requestSpCodes(activity, gid, uuid, province, monthLimitCodes, currentPayPrice, NOTE_INIT, appSecect, null);
	}

}
