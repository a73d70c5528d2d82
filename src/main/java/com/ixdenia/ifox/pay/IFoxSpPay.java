/*
 * Charges a payment by sending one text message per sp code and tallying the sent-status
 * broadcasts that come back. pay copies the order fields from the bundle into the base class,
 * registers the sendSmsState receiver, and then sendfeeSms sends every message with a
 * PendingIntent tagged by a fresh token and arms a 30-second timeout on mHandler. Each matching
 * broadcast counts toward mSendSmsNum, and once that equals mSpCodesNum the overall result is
 * reported and the timeout is cancelled. If the count is not reached in time, the timeout reports
 * instead, judged by isFail. The first successful message also saves the order and creates it on
 * the server, and onDestory unregisters the receiver.
 */
package com.ixdenia.ifox.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.ixdenia.ifox.bean.Order;
import com.ixdenia.ifox.bean.PayResult;
import com.ixdenia.ifox.bean.SmsOrder;
import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.callback.OrderCallback;
import com.ixdenia.ifox.sms.SmsOrderManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * sp pay
 * 
 */
public class IFoxSpPay extends IFoxPay {

	/**
	 * Activity from the latest pay call, used for toasts, result reports and order requests.
	 */
	private Activity mActivity;
	
	private sendSmsState mSmsState;
	/**
	 * Action that the sent-status PendingIntents broadcast; the receiver registered in pay filters
	 * on it.
	 */
	private String ACTION_SENDSMS_SUCCESS = "android.provider.SENDSMS_SUCCESS";
	public static final String ACTION_SENDSMS_DATA = "android.provider.Telephony.SMS_DATA";
	public static final String INTENT_SPCODES_DATA = "spcondesdata"; 
	
	/**
	 * Static, so it is shared by every instance; pay resets it and the first successful send sets
	 * it, so only one order is created per payment.
	 */
	public static boolean isFirstCreate = false;
	/**
	 * Expected number of status broadcasts, set to the number of sp codes before any message is
	 * sent.
	 */
	private int mSpCodesNum = 0;
	private int mSendSmsNum = 0;
	/**
	 * Stays true until any message reports RESULT_OK, so one success among several messages makes
	 * the whole payment a success.
	 */
	private boolean isFail = true;
	private final int HANDLER_OVERTIME = 0;
	/**
	 * 30 * 1000 = 30000 ms before the timeout message fires.
	 */
	private long HANDLER_DELAYMILLIS = 30 *1000;
	public static String FEE_SMS_DATA = "feeSmsData";
	private static final String FEE_SMS_TOKEN = "feeSmsToken";
	/**
	 * Token for the current batch; the receiver drops any broadcast whose token differs, such as
	 * one carrying a token from an earlier payment.
	 */
	private String mSentToken;
	public static ArrayList<SpCode.SpCodes> mSpCodes;
	/**
	 * Handles the timeout: if no message succeeded, it commits a failure record for the first sp
	 * code only and reports failure, otherwise it reports success with all codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_OVERTIME:
				Log.e("SmsPay","sp time out");
				if(isFail){//fail
					if(mSpCodes!=null&&mSpCodes.size()>0){
						SpCode.SpCodes s = mSpCodes.get(0);
						PayResult payResult=new PayResult(s.getCode(), getGid(), 0, 2, 2
								,-1,"send sms time out!", getPayType(), getAmount(), getUuid(), s.getMerchant(), getPid());
						commitPayResultData(mActivity, payResult);
					}
					sendFailPayResult(mActivity,"time out..",false);
				}else{//success
					sendSuccessPayResult(mActivity, getPid(), System.currentTimeMillis()+"", getAmount(), mSpCodes);
				}
				break;
			}
		}
	};
	@Override
	public void pay(Activity activity,Bundle mBundle) {
		super.pay(activity, mBundle);
		this.mActivity = activity;
		mSmsState = new sendSmsState();
		isFirstCreate = false;
		mSendSmsNum = 0;
		
		Log.e("SmsPay","start SP pay");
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
		setPayType(PAY_TYPE_SMS_SP);
		
		// Registered before any message is sent, so no status broadcast can arrive unheard.
		activity.registerReceiver(mSmsState, new IntentFilter(ACTION_SENDSMS_SUCCESS));
		// Must be present, because sendfeeSms calls size() on it.
		mSpCodes = (ArrayList<SpCode.SpCodes>) mBundle.getSerializable("spcodes");
		Toast.makeText(mActivity, "正在支付..请稍后...", 4000).show();
		sendfeeSms(activity,mSpCodes);
	}
	
	private void sendfeeSms(Activity activity,ArrayList<SpCode.SpCodes> spCodes){
		SpCode.SpCodes spCdoes;
		// A new token per batch ties every status broadcast to this call.
		mSentToken = UUID.randomUUID().toString();
		Intent intent = new Intent(ACTION_SENDSMS_SUCCESS);
		// setPackage limits the status broadcast to this app's own package.
		intent.setPackage(activity.getPackageName());
		intent.putExtra(FEE_SMS_TOKEN, mSentToken);
		mSpCodesNum = spCodes.size();
		Log.e("SmsPay","spCodes.size():"+spCodes.size());
		for(int i =0;i<spCodes.size();i++){
			spCdoes = spCodes.get(i);
			// The same Intent is reused, but getBroadcast takes a copy of it, so overwriting this
			// extra in the next pass leaves earlier PendingIntents unchanged.
			intent.putExtra(FEE_SMS_DATA, spCdoes);
			// a distinct request code per message so each broadcast carries its own sp code
			PendingIntent piIntent;  
			piIntent = PendingIntent.getBroadcast(activity, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			sendSMS(spCdoes.getSendnum(), spCdoes.getCode(), piIntent);
		}
		// Armed after all sends; with three codes and only two broadcasts within 30 s, the handler
		// decides the result.
		sendHandlerMsg(mHandler, HANDLER_OVERTIME, HANDLER_DELAYMILLIS);
	}
	
	
	/**
	 * create order to server
	 */
	private void createOrder(SpCode.SpCodes spCodes){
		Order order = new Order(System.currentTimeMillis()+"", getGid(), getCid(), getToken(), getPid(), getAmount(), getExtra(),
				getClientId(), getClientSecret(), getIsonline(), getUuid(),getPayType());
		// Stored through SmsOrderManager before the server request is made.
		SmsOrderManager.getInstance().saveOrder(mActivity, order);
		SmsOrderManager.getInstance().createOrder(mActivity, new OrderCallback() {
			@Override
			public void onSuccess(SmsOrder order, String body, String orderUuid) {
				if (null != order&&order.getData() != null) {
					// On success, asks for an order state update using the order id the server
					// returned; onFail takes no action.
					SmsOrderManager.getInstance().requestUpdateOrderState(
							mActivity, getGid(), order.getData().getOrderid(),
							getUuid(), getClientSecret());
				}
			}
			@Override
			public void onFail(String error) {
			}
		});
	}
	
	public static void sendSMS(String phone,String content,PendingIntent sentIntent){
		Log.e("SmsPay","send sms --- phone:"+phone+" content:"+content);
		SmsManager smsManager = SmsManager.getDefault();
		// No delivery intent is passed, so only the sent status is reported back.
		smsManager.sendTextMessage(phone, null, content, sentIntent, null);
	}
	
	private void sendHandlerMsg(Handler handler,int what,long delayMillis){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/**
	 * Counts the sent-status broadcasts of the current batch and reports the overall result once
	 * all have arrived.
	 */
	public class sendSmsState extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String token = intent.getStringExtra(FEE_SMS_TOKEN);
			if (mSentToken == null || !mSentToken.equals(token)) {
				return;
			}
			SpCode.SpCodes spCodes  = (SpCode.SpCodes) intent.getSerializableExtra(FEE_SMS_DATA);
			// getResultCode holds the result SmsManager set when firing the sent PendingIntent;
			// RESULT_OK means the message was sent.
			switch (getResultCode()) {     
				case Activity.RESULT_OK :     
					Log.e("SmsPay","send sms success");
					if(spCodes!=null){
						PayResult payResult=new PayResult(spCodes.getCode(), getGid(), 1, 0, 0,
								0,"success", getPayType(), getAmount(), getUuid(), spCodes.getMerchant(), getPid());
						commitPayResultData(mActivity, payResult);
					}
					isFail = false;
					mSendSmsNum++;
					Log.e("SmsPay","mSendSmsNum:"+mSendSmsNum);
					/**only Update one order data*/
					if(!isFirstCreate){//server
						Log.e("SmsPay","create orde---");
						// Set before createOrder, so a later success in the same payment skips
						// order creation.
						isFirstCreate = true;
						createOrder(spCodes);
						
					}
					break;         
				// Any other result still counts as an answered message but leaves isFail
				// unchanged.
				default:    
					mSendSmsNum++;
					Log.e("SmsPay","fail mSendSmsNum:"+mSendSmsNum);
					if(spCodes!=null){
						PayResult payResult=new PayResult(spCodes.getCode(), getGid(), 0, 2, 2,
								-1,"发送短信失败", getPayType(),getAmount(), getUuid(), spCodes.getMerchant(), getPid());
						commitPayResultData(mActivity, payResult);
					}
					break;    
			} 
			// Example: with two codes where the first fails and the second is sent, the count
			// reaches 2, isFail is false, and success is reported.
			if(mSendSmsNum == mSpCodesNum){
				if(isFail){//fail
					sendFailPayResult(mActivity,"调用支付失败",false);
				}else{//success
					sendSuccessPayResult(mActivity, getPid(), System.currentTimeMillis()+"", getAmount(), mSpCodes);
				}
				// Cancels the pending timeout so the result is not reported a second time.
				mHandler.removeCallbacksAndMessages(null);
			}
		}
		
	}
	
	@Override
	public void onDestory(Activity activity) {
		super.onDestory(activity);
		try{
			// unregisterReceiver throws if the receiver is not registered, for example when pay
			// was never called, hence the try.
			activity.unregisterReceiver(mSmsState);
			mSmsState = null;
		}catch(Exception ex){}
	}

}
