/*
 * Sets up a demo screen: onCreate wires three buttons to one shared click listener and starts IFox
 * initialization with the app key and secret, reporting the outcome through MsgUtil. The pay
 * button opens a charge page with a product id and an extra string, then reports the order
 * returned by the listener. The location button asks the LocationManager singleton for a city and
 * logs the result. The back key is captured and sent to GameInterface's exit dialog, which
 * finishes the activity only when the exit is confirmed.
 */
package com.ixdenia.ifox;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ixdenia.ifox.callback.ChargeListener;
import com.ixdenia.ifox.callback.InitCallBack;
import com.ixdenia.ifox.callback.OnLocationCallBack;
import com.ixdenia.ifox.manager.LocationManager;
import com.ixdenia.ifox.setting.KeyConstants;
import com.ixdenia.ifox.utils.MsgUtil;

public class MainActivity extends Activity {
	
	private Button mBtnPay,mBtnShare,mBtnLocation;
	private String key = "YOUR_APP_KEY";
	private String appSecrect = "YOUR_APP_SECRET";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        
        mBtnPay = (Button) findViewById(R.id.btnPay);
        mBtnPay.setOnClickListener(mOnClickListener);
        
        mBtnShare = (Button) findViewById(R.id.btnShare);
        mBtnShare.setOnClickListener(mOnClickListener);
        
        mBtnLocation = (Button) findViewById(R.id.btnlocation);
        mBtnLocation.setOnClickListener(mOnClickListener);
        
		// Initialization is asynchronous and only reports its result, so the buttons are already
		// clickable before onSuccess arrives.
		IFox.init(this, key, appSecrect, new InitCallBack() {
			@Override
			public void onSuccess() {
				
				MsgUtil.msg("初始化成功" , MainActivity.this);
			}

			@Override
			public void onFail(String msg) {

				MsgUtil.msg("初始化失败" , MainActivity.this);
			}
		});
    }
	
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.btnPay:
			
				Bundle bundle = new Bundle();
				// The extra string and pid 3 travel with the charge request; on success the same
				// pid key is read back from the returned Bundle.
				bundle.putString(KeyConstants.INTENT_DATA_KEY_EXTRA, "sn=0668!!!&role=xx");
				bundle.putInt(KeyConstants.INTENT_DATA_KEY_PID, 3);
				IFox.chargePage(MainActivity.this, bundle, new ChargeListener() {
	
					// The success Bundle uses the KeyConstants keys to carry the product id, the
					// order id and the amount as a float.
					@Override
					public void onSuccess(Bundle extra) {
						
						//获取返回的订单和商品信息
						int pid = extra.getInt(KeyConstants.INTENT_DATA_KEY_PID);
						String cpOrderId = extra.getString(KeyConstants.INTENT_DATA_KEY_ORDERID);
						float price = extra.getFloat(KeyConstants.INTENT_DATA_KEY_AMOUNT);
						MsgUtil.msg("支付成功 ! 商品id:"+pid +" 订单id:"+cpOrderId+" 价格:"+price, MainActivity.this);
						
					}
					
					@Override
					public void onFail(String extra) {
						
						MsgUtil.msg("支付失败:"+extra, MainActivity.this);
						
					}
					
					@Override
					public void onCancel() {
						
						MsgUtil.msg("支付取消", MainActivity.this);
					}
				});
				
				break;
				
			case R.id.btnlocation:
				
				LocationManager.getInstance().getLocation(MainActivity.this, new OnLocationCallBack() {

					@Override
					public void onSuccess(String cityName) {
						Log.e("ceshi","获取地址成功");
						
					}

					@Override
					public void onFail(String reason) {
						Log.e("ceshi",reason);
						
					}
					
				});
				
				break;

			// The share button has no case of its own, so its clicks end here and do nothing.
			default:
				break;
			}
			
		}
	};
	
	/**
     * 点击返回键时弹出确认对话框
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press so the exit dialog decides what happens; other
		// keys return false without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame();
			return true;
		}
		return false;
	}
	
	private void exitGame() {
		// Only onConfirmExit calls finish; cancelling shows a short toast and leaves the activity
		// running.
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				finish();
			}
			@Override
			public void onCancelExit() {
				Toast.makeText(MainActivity.this, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
