/*
 * Runs a payment through the Purchase SDK. init or pay sets up the handler, IAPListener and
 * Purchase and starts SDK init, and the init callback sets the static flags and calls mmPay when a
 * payment is waiting. pay either marks the waiting callback while init is in progress, or installs
 * a new OnMMPayCallback and runs init or orders directly. On billing finish, codes 102 and 104
 * save and create the order under the SDK's order id, commit a result record and report success,
 * while any other code reports failure. The init flags are static and shared by every instance.
 */
package com.ixdenia.ifox.pay.mm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ixdenia.ifox.bean.Order;
import com.ixdenia.ifox.bean.PayResult;
import com.ixdenia.ifox.bean.SmsOrder;
import com.ixdenia.ifox.callback.OrderCallback;
import com.ixdenia.ifox.pay.IFoxPay;
import com.ixdenia.ifox.sms.SmsOrderManager;
import com.encore.libs.utils.Log;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

/**
 * mm pay
 */
public class MMPay extends IFoxPay {
	private Activity mActivity;
	/**
	 * Static flags: mIsInitIng is set by the init runnables and cleared when the init callback
	 * arrives, and mIsInitSuccess records the last init outcome.
	 */
	public static boolean mIsInitSuccess = false;
	public static boolean mIsInitIng = false;
	private Handler mHandler;
	private String mAppId;
	/**
	 * Current callback on mListener; pay replaces it, so only the latest payment gets SDK results.
	 */
	private OnMMPayCallback mOnMMPayCallback;
	private String mAppKey;
	private Purchase mPurchase = null;
	private IAPListener mListener;
	private String mPayCode;
	
	/**
	 * Bridges IAPListener events back to this payment, running their work on mHandler.
	 */
	public class OnMMPayCallback implements IAPListener.MMPayCallback{
		public boolean mIsStartPay = false;
		
		public OnMMPayCallback(boolean isStartPay){
			this.mIsStartPay = isStartPay;
		}
		
		@Override
		public void onBillingFinish(final int code, final HashMap maps) {
			// Posts to mHandler, whose looper is the main looper, so result reports and toasts
			// happen there.
			mHandler.post(new Runnable() {
						@Override
						public void run() {
							// When the activity is finishing, nothing is reported.
							if (!mActivity.isFinishing()) {
								if (code == 102|| code == 104) {
									String orderID = (String) maps.get("OrderId");
									// The order is only created for a non-blank OrderId, but
									// success is still reported below, possibly with a null
									// orderID.
									if (orderID != null&& orderID.trim().length() != 0) {
										Order order = new Order(orderID,getGid(), getCid(), getToken(), getPid(), getAmount(), getExtra(),
												getClientId(), getClientSecret(), getIsonline(), getUuid(),getPayType());
										SmsOrderManager.getInstance().saveOrder(mActivity, order);
										SmsOrderManager.getInstance().createOrder(mActivity, new OrderCallback() {
											@Override
											public void onSuccess(SmsOrder order,String body, String orderUuid) {
												if (null != order&&order.getData() != null) {
													SmsOrderManager.getInstance().requestUpdateOrderState(
																	mActivity, getGid(),order.getData().getOrderid(),
																	getUuid(), getClientSecret());
												}

											}
											@Override
											public void onFail(String error) {
											}
										});
										// Failures while building or committing the record are
										// only printed, so success is still reported.
										try {
											PayResult payResult = new PayResult(getPayType()+"", getGid(),1,1, 6
																,code,"mm pay success->"+ Purchase.getReason(code), getPayType(),getAmount(),getUuid(), getPayType()+"", getPid());
											commitPayResultData(mActivity, payResult);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									sendSuccessPayResult(mActivity, getPid(),orderID, getAmount());
								} else {
									try {
										PayResult payResult = new PayResult(getPayType()+"", getGid(),0,1, 5
												,code,"mm pay fail->"+ Purchase.getReason(code), getPayType(),getAmount(), getUuid(), getPayType()+"", getPid());
										commitPayResultData(mActivity, payResult);
									} catch (Exception e) {
										e.printStackTrace();
									}
									sendFailPayResult(mActivity, Purchase.getReason(code), true);
								}
							}
						}
					});
		}
		@Override
		public void init(final int code) {
			// Cleared at once, so a pay call that follows no longer waits on the pending flag.
			mIsInitIng = false;
			mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!mActivity.isFinishing()) {
								// Init counts as successful only for code 100 with a Purchase
								// instance present.
								if (100 == code&& mPurchase != null) {
									mIsInitSuccess = true;
									// True when built by pay, or when pay flagged it while init
									// was running.
									if (mIsStartPay) {
										mmPay(mPayCode);
									}
								} else {
									Log.i("SmsPay","init mm pay fail : code = " + code);
									mIsInitSuccess = false;
								}
							}
						}
					});
		}
	}
	
	
	/**
	 * Pre-initializes without paying: the callback is built with false, so a successful init does
	 * not start an order.
	 */
	public void init(final Activity activity, String appid, String appkey) {
		super.init(activity);
		this.mActivity = activity;
		this.mAppId = appid;
		this.mAppKey = appkey;
		
		// Runs on the UI thread, in the same queue as pay's runnable, so the two see the shared
		// fields in order.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsInitIng = true;
				mHandler = new Handler(activity.getMainLooper());
				mListener = new IAPListener(activity, mHandler);
				mOnMMPayCallback = new OnMMPayCallback(false);
				mListener.setMMPayCallback(mOnMMPayCallback);
				mPurchase = Purchase.getInstance();
				try{
					mPurchase.setAppInfo(mAppId, mAppKey);
					mPurchase.init(activity, mListener);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	public void pay(final Activity activity, final Bundle mBundle) {
		super.pay(activity, mBundle);
		this.mActivity = activity;
		mAppId = mBundle.getString(IFoxPay.INTENT_DATA_KEY_MM_APPID);
		mAppKey = mBundle.getString(IFoxPay.INTENT_DATA_KEY_MM_APPKEY);
		
		setGid(mBundle.getString(IFoxPay.INTENT_DATA_KEY_GID));
		setCid(mBundle.getString(IFoxPay.INTENT_DATA_KEY_CID));
		setToken(mBundle.getString(IFoxPay.INTENT_DATA_KEY_TOKEN));
		setPid(mBundle.getInt(IFoxPay.INTENT_DATA_KEY_PID));
		setExtra(mBundle.getString(IFoxPay.INTENT_DATA_KEY_EXTRA));
		setClientId(mBundle.getString(IFoxPay.INTENT_DATA_KEY_CLIENTID));
		setClientSecret(mBundle.getString(IFoxPay.INTENT_DATA_KEY_CLIENTSECRET));
		setIsonline(mBundle.getString(IFoxPay.INTENT_DATA_KEY_ISONLINE));
		setUuid(mBundle.getString(IFoxPay.INTENT_DATA_KEY_UUID));
		setAmount(mBundle.getFloat(IFoxPay.INTENT_DATA_KEY_AMOUNT));
		setPayType(PAY_TYPE_SMS_MM);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// While init runs, pay only flags the callback; the init callback then calls
				// mmPay.
				if(mIsInitIng&&mOnMMPayCallback!=null){
					mOnMMPayCallback.mIsStartPay = true;
					Toast.makeText(mActivity, "正在初始化...请稍后再试...", Toast.LENGTH_SHORT).show();
				}else{
						if(mHandler==null){
							mHandler = new Handler(activity.getMainLooper());
						}
						if(mListener==null){
							mListener = new IAPListener(activity, mHandler);
						}
						if(mPurchase==null){
							mPurchase = Purchase.getInstance();
						}
						// A new callback with the start flag, so the next init or billing result
						// belongs to this payment.
						mOnMMPayCallback = new OnMMPayCallback(true);
						mListener.setMMPayCallback(mOnMMPayCallback);
						mPayCode = mBundle.getString(INTENT_DATA_KEY_PAYCODE);
						// When not yet initialized, init runs first and its callback starts the
						// order.
						if(!mIsInitSuccess){
							try{
								mPurchase.setAppInfo(mAppId, mAppKey);
								mPurchase.init(activity, mListener);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							mmPay(mPayCode);
						}
				}
			}
		});
		
	}

	
    @Override
	public void onDestory(Activity activity) {
		super.onDestory(activity);
	}
    
    @Override
   	public void onActivityResult(Activity activity, int requestCode,
   			int resultCode, Intent data) {
   		super.onActivityResult(activity, requestCode, resultCode, data);
   	}


	/**
	 * 计费
	 */
	public synchronized void mmPay(final String payCode) {
		// Does nothing when payCode or mPurchase is null.
		if (payCode != null&&mPurchase!=null) {
			// A delay of 0 still queues the order on mHandler's looper, after work already posted
			// there.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Orders a quantity of one for the given pay code.
					int orderCount = 1;
					mPurchase.order(mActivity, payCode, orderCount, mListener);
				}
			}, 0);
		}
	}

}
