/*
 * Receives Purchase SDK events and forwards init and billing completion to the MMPayCallback set
 * through setMMPayCallback. Unsubscribe results are only printed, and the other events are
 * ignored.
 */
package com.ixdenia.ifox.pay.mm;

import android.app.Activity;
import android.os.Handler;

import com.encore.libs.utils.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

    private final String TAG = "IAPListener";
    private Activity context = null;
    private Handler iapHandler = null;

    public IAPListener(Activity context, Handler handler) {
        this.context = context;
        this.iapHandler = handler;
    }

    @Override
    public void onAfterApply() {

    }

    @Override
    public void onAfterDownload() {

    }

    @Override
    public void onBeforeApply() {

    }

    @Override
    public void onBeforeDownload() {

    }

    @Override
    public void onBillingFinish(int code, HashMap arg1) {
    	Log.d(TAG, "billing finish, status code = " + code);
    	// Events that arrive before a callback is set are only logged.
    	if(mmCallback != null)
    		mmCallback.onBillingFinish(code, arg1);
    }

    @Override
    public void onInitFinish(int code) {
        Log.d(TAG, "Init finish, status code = " + code);
        if(mmCallback != null)
        	mmCallback.init(code);
    }

    @Override
    public void onQueryFinish(int code, HashMap arg1) {

    }

    @Override
    public void onUnsubscribeFinish(int code) {
        // Purchase.getReason turns the status code into readable text for printing.
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
    }

    private MMPayCallback mmCallback = null;
	/**
	 * Receives the SDK status code for init and the status code plus result map for billing.
	 */
	public interface MMPayCallback{
		void init(int code);
		void onBillingFinish(int code, HashMap arg1);
	}
	
	public void setMMPayCallback(MMPayCallback cb){
		this.mmCallback = cb;
 	}
}
