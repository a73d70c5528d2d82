/*
 * Runs a single purchase: it reads the product id from the launching intent, looks the product up,
 * and builds an ordered list of pay types from the SIM carrier and the config flags. toPay then
 * starts the first usable type by filling the shared Bundle and posting IFoxPayManager.startPay
 * onto mHandler. The result comes back as a broadcast to mPayBroadcastReceiver. A success records
 * the amount, reports it and finishes. A non-cancel failure adds the type to the mForbidPayType
 * list and may rerun disposePay so the next type is tried. The static listener must be set through
 * setPayCallBackListener before launch, and mCurrentPayType is forwarded to every IFoxPayManager
 * lifecycle call.
 */
package com.ixdenia.ifox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdenia.ifox.bean.PayProiority;
import com.ixdenia.ifox.bean.Product;
import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.callback.ChargeListener;
import com.ixdenia.ifox.manager.LocationManager;
import com.ixdenia.ifox.manager.ProiorityManager;
import com.ixdenia.ifox.manager.SpCodesManager;
import com.ixdenia.ifox.pay.IFoxPay;
import com.ixdenia.ifox.setting.KeyConstants;
import com.ixdenia.ifox.setting.UserSetting;
import com.ixdenia.ifox.sms.IFoxPayManager;
import com.ixdenia.ifox.utils.CommonUtil;
import com.ixdenia.ifox.utils.ConfigUtils;
import com.ixdenia.ifox.utils.TopEvent;
import com.encore.libs.utils.Log;
import com.encore.libs.utils.NetWorkUtils;
import com.encore.libs.utils.SdcardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayActivity extends Activity {
	public static final String TAG = "PayActivity";
	/**
	 * Static, so one value is shared by every instance for the life of the process. toPay sets it
	 * to false the first time an SP code fetch fails, and after that every later purchase skips
	 * PAY_TYPE_SMS_SP.
	 */
	public static boolean mIsStartTopSpPay = true;				// 是否启用api获取计费点
	
	/**
	 * Stays -1 until toPay picks a type. It is set before the start runnable is posted, and the
	 * runnables read it when they run. onPause, onResume, onActivityResult, onDestroy and
	 * onKeyDown all use it.
	 */
	public int mCurrentPayType = -1;							// 当前支付方式
	public ProgressBar mProgressBar = null;
	/**
	 * Holds a comma-separated list of pay type ints that failed during this purchase, for example
	 * "3" after one failure and "3,8" after two. checkIsSwitchPay parses it with Integer.parseInt,
	 * so entries must stay plain ints.
	 */
	public String mForbidPayType = "";							// 当前禁用的支付方式
	/**
	 * installAli saves this and mAliPayConfig so that onRestart can call toAli again once the
	 * Alipay installer returns.
	 */
	public Bundle mAliBundle;									// 支付宝需要的订单信息
	public Product.PayConfig mAliPayConfig;						// 支付宝需要的订单信息
	/**
	 * Path where the APK copied from assets was written. onRestart deletes the file and sets this
	 * back to null.
	 */
	public String mPath;										// 支付宝安全支付控件安装包路径

	/**
	 * Static callback shared by every launch. The receiver and most failure paths only call it
	 * when it is non-null.
	 */
	private static ChargeListener mChargeListener = null;		// 充值回调监听
	/**
	 * mPid and mAmount feed only getPayEventString. mAmount keeps -1 unless disposePay found the
	 * product's price.
	 */
	private int mPid = -1;										// 当前商品ID
	private float mAmount = -1;									// 当前支付金额
	/**
	 * Built by toSmsPay and walked in order by toPay, so the first entry that passes all checks
	 * wins.
	 */
	private List<Integer> mPayProiortyList = null;				// 当前支付方式优先级
	/**
	 * Set just before the installer is launched so that onRestart can tell a return from the
	 * installer apart from any other restart.
	 */
	public boolean mIsToAli = false;							// 是否跳入支付宝
	
	/**
	 * The no-arg Handler binds to the looper of the creating thread, here the UI thread. Posted
	 * start and fail runnables therefore run after the current call, such as the toPay loop, has
	 * returned.
	 */
	public Handler mHandler = new Handler() {};					// 当前线程Handler对象
	
	/**
	 * 注册回调广播接收器,接收充值回调结果
	 */
	public BroadcastReceiver mPayBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent iFoxIntent) {
			// Only the pay-result action is handled. The "result" extra decides the branch, and
			// any value other than "success" is treated as a failure.
			if (iFoxIntent != null && iFoxIntent.getAction().equals(IFoxPay.RECEIVER_ACTION_PAY_RESULT)) {
				// With no listener set, the broadcast is dropped completely: nothing is recorded,
				// nothing is reported and the activity is not finished.
				if (getChargeListener() == null) {
					return;
				}
				String result = iFoxIntent.getStringExtra("result");
				Bundle bundle = iFoxIntent.getExtras();
				// 支付成功
				if (result.equals("success")) {
					// Amount and pay type come from the broadcast extras, not from mAmount or
					// mCurrentPayType, so the daily sum is charged to whatever type the result
					// names.
					float amount = bundle.getFloat(IFoxPay.INTENT_DATA_KEY_AMOUNT);
					int payType = bundle.getInt(IFoxPay.INTENT_DATA_KEY_PAYTYPE);
					// 设置当前支付类型日支付金额和
					ProiorityManager.getInstance().setDayPayPrice(context, amount, payType);
					// 如果当前支付类型为话费点,则从计费库中删除已经消费的计费点
					if (payType == IFoxPay.PAY_TYPE_SMS_SP) {
						// For SP payments the consumed code list carried in the result extras goes
						// to SpCodesManager, so those codes are not offered again.
						@SuppressWarnings("unchecked")
						ArrayList<SpCode.SpCodes> mSpCodes = (ArrayList<SpCode.SpCodes>) bundle.getSerializable("spcodes");
						SpCodesManager.getInstance().disposeSPConsume(context, mSpCodes);
					}
		            if (ConfigUtils.getIsShowToast(getApplicationContext())) {
		            	Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
					}
					// The event and callback run before finish(). Finishing triggers onDestroy,
					// which unregisters this receiver.
					eventPaySuccess(payType);
					mChargeListener.onSuccess(bundle);
					finish();
				} else {
					int payType = bundle.getInt(IFoxPay.INTENT_DATA_KEY_PAYTYPE);
					boolean isCancel = bundle.getBoolean(IFoxPay.INTENT_DATA_KEY_ISCANCEL);
					// 如果是取消操作,则表示不禁用当前支付方式
					if (!isCancel) {
						if (ConfigUtils.getPayType(getApplicationContext()) == -1) {
							if (null == mForbidPayType || mForbidPayType.equals("")) {
								// The first entry goes in without a separator: "" plus 5 gives
								// "5", and a later failure of type 9 gives "5,9".
								mForbidPayType += payType;
							} else {
								mForbidPayType += "," + payType;
							}
						}
					}
					String showMsg = iFoxIntent.getStringExtra("showMsg");
					eventPayFail(payType, showMsg);
		            if (ConfigUtils.getIsShowToast(getApplicationContext())) {
		            	Toast.makeText(PayActivity.this, showMsg, Toast.LENGTH_LONG).show();
					}
		            // After the append above, this is true only for types that checkIsSwitchPay
		            // does not exempt. A failure of MM, CT, CUWO, CMHE, Alipay or UnionPay, or any
		            // cancel, ends the purchase with onFail. Other types rerun disposePay, and
		            // toPay then skips them.
		            boolean isSwitch = checkIsSwitchPay(payType);
					if (isSwitch && !isCancel) {
						Log.d(TAG, "swicth pay.. current payType = " + payType);
					    disposePay();
					} else {
						mChargeListener.onFail(showMsg);
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册广播接收器
		registerReceiver(mPayBroadcastReceiver, new IntentFilter(IFoxPay.RECEIVER_ACTION_PAY_RESULT));
		// 初始化UI
		RelativeLayout llParentView = new RelativeLayout(this);
        // The only UI is a centred indeterminate ProgressBar in a RelativeLayout built in code,
        // with no layout resource.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar = new ProgressBar(this);
		llParentView.addView(mProgressBar, lp1);
		setContentView(llParentView);
		// 开始支付
		mForbidPayType = "";
		disposePay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the lifecycle event together with the active pay type, which is -1 if no type
		// has been chosen yet.
		IFoxPayManager.onPause(this, mCurrentPayType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IFoxPayManager.onResume(this, mCurrentPayType);
	}
	
	/**
	 * 禁用当前支付方式,执行支付
	 */
	public void disposePay() {
		// 初始化、数据检查
		Bundle mBundle = this.getIntent().getExtras();
		// Every call, including each retry from the receiver, re-reads the extras of the launching
		// intent. With no extras the activity finishes without calling the listener.
		if (mBundle == null) {
			// 如果获取的数据为空,直接退出Activity
			finish();
		} else {
			// 保存商品ID
			mPid = mBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID);
			Log.e("smsPay", "pay -> pid :" + mBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID));
			// 检查当前SDK短代商品库是否存在当前pid
			boolean isHasProduct = IFoxPayManager.isHasProduct(this, mBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID));
			if (!isHasProduct) {
				if (getChargeListener() != null) {
					getChargeListener().onFail("支付失败,请检查pid是否正确");
				}
				finish();
			} else {
				Log.e("smsPay", "pay -> isHasProduct :" + isHasProduct);
				// 获取当前pid的商品信息
				Product mProduct = null;
				Map<String, Product> maps = IFoxPayManager.getProductMap(this);
				if (maps != null) {
					// The product map is keyed by the pid as a String, so int 101 is looked up as
					// "101".
					mProduct = maps.get(String.valueOf(mBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID)));
					Log.e("smsPay", "pay -> product :" + (mProduct == null));
					if (mProduct != null && mProduct.getProduct() != null && isHasProduct) {
						// Price and name are written into the Bundle that every pay plugin later
						// receives. Price also becomes mAmount for event strings.
						mAmount = mProduct.getProduct().getPrice();
						mBundle.putFloat(IFoxPay.INTENT_DATA_KEY_AMOUNT, mAmount);
						mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAY_NAME, mProduct.getProduct().getName());
						toSmsPay(mBundle, getChargeListener());
						return;
					}
				}
				if (getChargeListener() != null) {
					getChargeListener().onFail("支付异常,请重试");
				}
				finish();
			}
		}
	}

	/**
	 * 开始短代支付
	 * @param mBundle
	 */
	public void toSmsPay(final Bundle mBundle, ChargeListener listener) {
		// 判断卡类型
		int sim = IFoxPay.getSimNum(this);
		// 取支付方式列表
		final PayProiority payProiority = ProiorityManager.getInstance().obtainProiority(this);
		// 获取当前商品信息
		Map<String, Product> maps = IFoxPayManager.getProductMap(this);
		// Looked up again from the map. disposePay has already checked that this entry and its
		// inner product are non-null.
		final Product mProduct = maps.get(String.valueOf(mBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID)));
		
		// 根据卡类型获取支付方式优先级
		switch (sim) {
		case IFoxPay.SIM_MM:
			mPayProiortyList = payProiority.getCm();
			break;
		case IFoxPay.SIM_CU:
			mPayProiortyList = payProiority.getCu();
			break;
		case IFoxPay.SIM_CT:
			mPayProiortyList = payProiority.getCt();
			break;
		default:
			break;
		}
		if (mPayProiortyList == null) {
			mPayProiortyList = new ArrayList<Integer>();
		}
		// A fixed pay type from config replaces the whole carrier list with that one type. Alipay
		// may still be appended below.
		if (ConfigUtils.getPayType(getApplicationContext()) != -1) {
			mPayProiortyList.clear();
			// 如果SDK定制固定支付有固定支付方式,优先使用定制的支付方式
			int payType = ConfigUtils.getPayType(getApplicationContext());
			mPayProiortyList.add(payType);
		}
		// With SIM value -1 and Alipay enabled, Alipay is appended.
		if (sim == -1 && ConfigUtils.getIsHasAliPay(this)) {
			mPayProiortyList.add(IFoxPay.PAY_TYPE_ALIPAY);
		}
		// Alipay is added as the last fallback only when Alipay is enabled, not yet listed, and
		// the list holds none of UnionPay, MM, CT, CUWO or CMHE.
		if (ConfigUtils.getIsHasAliPay(this) && !mPayProiortyList.contains(IFoxPay.PAY_TYPE_ALIPAY)
				&& ConfigUtils.getIsHasAliPay(getApplicationContext())) {
			if (!mPayProiortyList.contains(IFoxPay.PAY_TYPE_UNIONPAY) && !mPayProiortyList.contains(IFoxPay.PAY_TYPE_SMS_MM) &&
				!mPayProiortyList.contains(IFoxPay.PAY_TYPE_SMS_CT) && !mPayProiortyList.contains(IFoxPay.PAY_TYPE_SMS_CUWO) &&
				!mPayProiortyList.contains(IFoxPay.PAY_TYPE_SMS_CMHE)) {
				mPayProiortyList.add(IFoxPay.PAY_TYPE_ALIPAY);
			}
		}
		// In debug mode a confirmation dialog shows the product id, name and price before anything
		// is charged. The negative button calls onCancel and finish only when a listener is set.
		boolean isDebug = ConfigUtils.getPayIsDebug(getApplicationContext());
		if (isDebug) {
			new AlertDialog.Builder(this)
				.setTitle("支付确认")
				.setMessage("道具号:" + mProduct.getProduct().getId() + "," + mProduct.getProduct().getName() + ", 价格:" + mProduct.getProduct().getPrice())
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							final float currentPayPrice = mProduct.getProduct().getPrice();
							toPay(payProiority, mPayProiortyList, mProduct.getPayConfig(), currentPayPrice, mBundle);
						}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mChargeListener != null) {
							mChargeListener.onCancel();
							finish();
						}
					}
				}).create().show();
		} else {
			// Outside debug mode the purchase goes straight to toPay with the product's price and
			// pay config.
			final float currentPayPrice = mProduct.getProduct().getPrice();
			toPay(payProiority, mPayProiortyList, mProduct.getPayConfig(), currentPayPrice, mBundle);
		}
	}
	
	/**
	 * 用户选择确认进行支付
	 * @param currentPayPrice
	 * @param mBundle
	 */
	public void toPay(final PayProiority payProiority, final List<Integer> payProiortyList,
						final Product.PayConfig payConfig, final float currentPayPrice, final Bundle mBundle) {
		// An empty priority list or a product without a PayConfig fails at once and finishes.
		if (payProiortyList == null || payProiortyList.size() == 0 || payConfig == null) {
			if (getChargeListener() != null) {
				getChargeListener().onFail("当前不支持该支付方式支付");
			}
			finish();
			return;
		}
		// Set by the first case that actually launches a payment, which stops the loop. A type
		// whose sub-config is missing leaves it false, so the next type in the list is tried.
		boolean isPay = false;
		for (int i = 0; i < payProiortyList.size(); i++) {
			int payType = payProiortyList.get(i);
			// 如果当前支付方式已经禁用了,则表示不可用
			Log.d(TAG, "toPay() current payType");
			// Types already forbidden by an earlier failure in this purchase are skipped.
			if (checkIsSwitchPay(payType)) {
				Log.d(TAG, "switch pay");
				continue;
			}
			// 检查当前是否可用api计费点
			if (payType == IFoxPay.PAY_TYPE_SMS_SP) {	// api
				// 如果没开启,则不进行支付
				if (!mIsStartTopSpPay) {
					continue;
				}
				// 检查当前api计费点是否已经获取
				boolean isAvailable = SpCodesManager.getInstance().checkSpPayAvailable(getApplicationContext(), currentPayPrice);
				if (!isAvailable) {
				    // 如果当前网络可用,则尝试获取
					if (NetWorkUtils.isNetworkAvailable(this)) {
						String gid = mBundle.getString(IFoxPay.INTENT_DATA_KEY_GID);
						String uuid = mBundle.getString(IFoxPay.INTENT_DATA_KEY_UUID);
						String appSecect = mBundle.getString(IFoxPay.INTENT_DATA_KEY_CLIENTSECRET);
						// Fetches codes for this price using the gid, uuid and client secret from
						// the Bundle, then checks availability again straight afterwards.
						SpCodesManager.getInstance().syncRequestSpcodes(this, gid, uuid, currentPayPrice, appSecect);
						isAvailable = SpCodesManager.getInstance().checkSpPayAvailable(getApplicationContext(), currentPayPrice);
						if (!isAvailable) {
							// 如果SP计费获取失败,设置mIsStartTopSpPay = false
							mIsStartTopSpPay = false;
							continue;
						}
					} else {
						continue;
					}
				}
			}
			// Each case starts its type only if the product's PayConfig carries the matching
			// sub-config. Alipay needs none. The to* helpers post the real start, so
			// mCurrentPayType must be set first.
			switch (payType) {
			case IFoxPay.PAY_TYPE_SMS_MM:		// MM
				if (payConfig.getMm() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_MM;
					toMM(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_SP:		// SP
				// 确认当前金额有可用计费点
				ArrayList<SpCode.SpCodes> spCodes = SpCodesManager.getInstance().obtainSPCodes(getApplicationContext(), currentPayPrice);
				if (spCodes != null && spCodes.size() !=0) {
					// 启动支付
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_SP;
					final ArrayList<SpCode.SpCodes> mSpCodes = spCodes;
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mBundle.putSerializable("spcodes", mSpCodes);
							IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
							TopEvent.onEvent(getApplicationContext(), "PAY_SP", getPayEventString());
						}
					});
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_CMHE:		// Cm
				if (payConfig.getCmhe() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_CMHE;
					toCMHE(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_HXMM:		// HXMM
				if (payConfig.getHxmm() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_HXMM;
					toHXMM(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_CT:			// telecom
				if (payConfig.getCt() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_CT;
					toCT(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_CUWO:			// cuwo
				if (payConfig.getCu() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_CUWO;
					toCUWO(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_WMSMS:			// 沃MM短信支付
				if (payConfig.getWmsms() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_WMSMS;
					toWMSMS(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_CYSP:			// cysp
				if (payConfig.getCysp() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_CYSP;
					toCYSP(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_TXF:			// Txf
				if (payConfig.getTxf() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_TXF;
					toTXF(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_ML:	// ml
				if (payConfig.getMl() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_ML;
					toML(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_ALIPAY:	// ali
				isPay = true;
				mCurrentPayType = IFoxPay.PAY_TYPE_ALIPAY;
				toAli(payConfig, mBundle);
				break;
			case IFoxPay.PAY_TYPE_SMS_WM:		// WM
				if (payConfig.getWm() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_WM;
					toWM(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_LEYI:		// LYF
				if (payConfig.getLyf() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_LEYI;
					toLYF(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_ZYF:		// ZYF
				if (payConfig.getZyf() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_ZYF;
					toZYF(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_YN:		// YN
				if (payConfig.getYn() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_YN;
					// YN is the only type initialised here before its start is posted.
					IFoxPayManager.initYnPay(this);
					toYN(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_TAX:		// TAX
				if (payConfig.getTax() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_TAX;
					toTAX(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_NINEONE:// NINEONE
				if (payConfig.getNineone() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_NINEONE;
					toNINEONE(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_YFT:	// Yft
				if (payConfig.getYft() != null) {
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_YFT;
					toYFT(payConfig, mBundle);
				}
				break;
			case IFoxPay.PAY_TYPE_SMS_TAXSP:
				Log.d(TAG, "to taxsp pay 0");
				if (payConfig.getTaxsp() != null) {
					Log.d(TAG, "to taxsp pay 1");
					isPay = true;
					mCurrentPayType = IFoxPay.PAY_TYPE_SMS_TAXSP;
					toTAXSP(payConfig, mBundle);
				}
				break;
			default:
				break;
			}
			if (isPay) {
				break;
			}
		}
		// Fires when no type in the list could start. onFail is posted, so it runs after finish()
		// has been requested. With no listener set, nothing is reported and the activity is not
		// finished.
		if (!isPay && mChargeListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mChargeListener.onFail("支付失败,没有可用支付,请稍后重试..");
				}
			});
			finish();
		}
	}

	/**
	 * CMHE pay
	 * @param payConfig
	 */
	public void toCMHE(final Product.PayConfig payConfig, final Bundle mBundle) {
		// Each to* helper returns silently on a null config or Bundle. The rest of its work is
		// posted to mHandler so it runs on the UI thread after toPay returns.
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, payConfig.getCmhe().getPayCode());
				mBundle.putBoolean(IFoxPay.INTENT_DATA_KEY_CMHE_ISREPEAT, payConfig.getCmhe().isRepeat());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_CMHE", getPayEventString());
			}
		});
	}
	
	/**
	 * Ali pay
	 * @param payConfig
	 */
	public void toAli(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		// Checks whether the Alipay secure payment package is installed. The result is captured
		// before posting, so the runnable uses this snapshot.
		final boolean isInstall = CommonUtil.checkIsInstallSoftware(PayActivity.this, "com.alipay.android.app");
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// If Alipay is missing, a dialog offers to install it. Cancel calls onCancel and
				// finishes only when a listener exists. Confirm goes to installAli, and the flow
				// resumes in onRestart.
				if (!isInstall) {
					new AlertDialog.Builder(PayActivity.this)
					.setTitle("安装提示")
					.setMessage("为保证您的交易安全,需要您安装支付宝安全支付服务,才能进行付款.\n "
							+ "点击确定,立即安装")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							installAli(payConfig, mBundle);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getChargeListener() != null) {
								getChargeListener().onCancel();
								finish();
							}
						}
					}).create().show();
					return;
				}
				// Alipay's notify URL comes from UserSetting and is added to the Bundle just
				// before the start call.
				String url = UserSetting.getNotifyUrl(PayActivity.this.getApplicationContext());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_NOTIFYURL, url);
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_ALI", getPayEventString());
			}
		});
	}
	
	/**
	 * 安装支付宝安全支付控件
	 * @param payConfig
	 * @param bundle
	 */
	public void installAli(Product.PayConfig payConfig, Bundle bundle) {
		// Saved so that onRestart can retry toAli with the same config and Bundle once the
		// installer closes.
		mAliPayConfig = payConfig;
		mAliBundle = bundle;
		// Uses SD card storage when SdcardUtil returns a path. Otherwise it falls back to the
		// app's internal files directory.
		String path = SdcardUtil.getSDPath();
		if (path == null) {
			path = this.getFilesDir().toString();
		}
		path += File.separator + "alipay_msp.apk";
		mPath = path;
		InputStream is;
		try {
			is = getAssets().open("alipay_msp.apk");
			// Reads the whole bundled APK into one buffer sized by available(), then writes it to
			// mPath. Any exception during the copy is caught, and the installer is launched
			// anyway.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			FileOutputStream fos = new FileOutputStream(new File(path));
			fos.write(buffer);
			fos.close();
		} catch (Exception e) {
		}
		// The flag is raised before startActivity, so the next onRestart knows it is returning
		// from the installer.
		mIsToAli = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");  
        startActivity(intent);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only on the restart that follows installAli. The flag is cleared first, so a later
		// restart does nothing here.
		if (mIsToAli) {
			mIsToAli = false;
			if (mPath != null) {
				File file = new File(mPath);
				// The temporary APK is deleted whether or not the install succeeded.
				if (file.exists()) {
					file.delete();
				}
				mPath = null;
			}
			
			boolean isInstall = CommonUtil.checkIsInstallSoftware(PayActivity.this, "com.alipay.android.app");
			// Alipay is retried only if it is now installed and the saved config and Bundle are
			// still present. Otherwise the purchase ends as a cancel.
			if (isInstall && mAliPayConfig != null && mAliBundle != null) {
				toAli(mAliPayConfig, mAliBundle);
			} else {
			    if (getChargeListener() != null) {
			    	getChargeListener().onCancel();
				}
				finish();
			}
		}
	}
	
	/**
	 * LeYiFu pay
	 * @param payConfig
	 */
	public void toLYF(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The LeYiFu product id and name come from the product's LYF sub-config and go
				// into the Bundle for the plugin.
				Product.LYF lyf = payConfig.getLyf();
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_LYF_PRODUCTID, lyf.getProductId());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_LYF_PRODUCTNAME, lyf.getProductName());
				
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_LEYI", getPayEventString());
			}
		});
	}
	
	/**
	 * 获取Top统计参数
	 * @return
	 */
	public String getPayEventString() {
		// Example: pid 101 with price 6.0 gives "pid:101__price:6.0". Before disposePay sets them,
		// both fields read -1 and -1.0.
		return "pid:" + mPid + "__price:" + mAmount;
	}
	/**
	 * WM pay
	 * @param payConfig
	 */
	public void toWM(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The extra string is the channel id zero-padded to three digits plus the last
				// five digits of the current epoch millis. Channel id "7" with millis ending 12345
				// gives "00712345", and an id of 1234 stays "1234". A non-numeric channel id makes
				// parseInt throw inside the runnable.
				String cid = mBundle.getString(KeyConstants.INTENT_DATA_KEY_CID);
				String timeStr = String.valueOf(System.currentTimeMillis());
				int len = timeStr.length();
				String exString = new DecimalFormat("000").format(Integer.parseInt(cid)) + timeStr.substring(len - 5, len);
				Product.WM wm = payConfig.getWm();
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ITEMID, wm.getItemId());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ITEMNAME, wm.getItemName());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_WMSTRING, exString);
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				// WM is the only type that hides the progress bar once its start call returns.
				mProgressBar.setVisibility(View.GONE);
				TopEvent.onEvent(getApplicationContext(), "PAY_WM", getPayEventString());
			}
		});
	}
	
	/**
	 * MM pay
	 * @param payConfig
	 */
	public void toMM(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// MM needs the pay code, app id and app key from the product's MM sub-config.
				Product.MM mm = payConfig.getMm();
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, mm.getPayCode());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_MM_APPID, mm.getAppId());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_MM_APPKEY, mm.getAppKey());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_MM", getPayEventString());
			}
		});
	}
	
	/**
	 * ZhangYuFu pay
	 * @param payConfig
	 */
	public void toZYF(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.ZYF zyf = payConfig.getZyf();
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ZYF_SECRET, zyf.getSecret());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ZYF_APPNAME	, zyf.getAppName());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ZYF_APPID, zyf.getAppid());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ZYF_APPTYPE, zyf.getAppType());
				// The channel id is optional and is put into the Bundle only when the ZYF config
				// has one.
				if (zyf.getChannelId() != null) {
					mBundle.putString(IFoxPay.INTENT_DATA_KEY_ZYF_CHANNELID, zyf.getChannelId());
				}
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_ZYF", getPayEventString());
			}
		});
	}
	
	/**
	 * telecom pay
	 * @param payConfig
	 */
	public void toCT(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.CT ct = payConfig.getCt();
				// Telecom pay passes only the CT code, stored under the pay-alias key.
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_CT_PAYALIAS, ct.getCtCode());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_CT", getPayEventString());
			}
		});
	}
	
	/**
	 * cuwo pay
	 * @param payConfig
	 */
	public void toCUWO(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		Log.d(TAG, "to cuwo pay...");
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.CU cu = payConfig.getCu();
				// Unicom WO pay passes only the CU pay code.
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, cu.getPayCode());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_CUWO", getPayEventString());
			}
		});
	}
	
	/**
	 * Txf pay
	 * @param payConfig
	 */
	public void toTXF(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// TXF adds nothing to the Bundle. Price, name and pid were already put there by
				// disposePay.
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_TXF", getPayEventString());
			}
		});
	}
	
	/**
	 * CYSP pay
	 * @param payConfig
	 */
	public void toCYSP(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.CYSP cysp = payConfig.getCysp();
				// CYSP and HXMM use plain string keys, not IFoxPay constants, so the plugin must
				// read these exact names.
				mBundle.putString("name", cysp.getName());
				mBundle.putString("pwd", cysp.getPwd());
				mBundle.putString("maskmsg", cysp.getMaskmsg());
				mBundle.putString("phone", cysp.getPhone());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_CYSP", getPayEventString());
			}
		});
	}
	
	/**
	 * HXMM pay
	 * @param payConfig
	 */
	public void toHXMM(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.HXMM hxmm = payConfig.getHxmm();
				mBundle.putString("maskmsg", hxmm.getMaskmsg());
				mBundle.putString("phone", hxmm.getPhone());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_HXMM", getPayEventString());
			}
		});
	}

	/**
	 * YN pay
	 * @param payConfig
	 * @param mBundle
	 */
	public void toYN(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.YN yn = payConfig.getYn();
				// A missing YN config forbids YN for this purchase. Because YN is not exempt in
				// checkIsSwitchPay, the check then returns true and disposePay starts over with
				// the next type.
				if (yn == null) {
					// 禁用当前支付方式,判断是否有其他可用支付方式
					if (null == mForbidPayType || mForbidPayType.equals("")) {
						mForbidPayType += mCurrentPayType;
					} else {
						mForbidPayType += "," + mCurrentPayType;
					}
					boolean isSwitch = checkIsSwitchPay(mCurrentPayType);
					if (isSwitch) {
						Log.d(TAG, "swicth pay.. current payType = " + mCurrentPayType);
						disposePay();
					} else {
						mChargeListener.onFail("no switch pay.");
						finish();
					}
				} else {
					// The app code and channel code go under plain string keys, and the pay code
					// under the shared pay-code key.
					mBundle.putString("appcode", yn.getAppCode());
					mBundle.putString("channelcode", yn.getChannelCode());
					mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, yn.getPayCode());
					IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
					TopEvent.onEvent(getApplicationContext(), "PAY_YN", getPayEventString());
				}
			}
		});
	}
	
	/**
	 * 沃MM短信支付
	 * @param payConfig
	 * @param mBundle
	 */
	public void toWMSMS(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.WMSMS wmsms = payConfig.getWmsms();
				// The pay code is chosen by the SIM carrier read at run time. With a SIM value
				// other than these three, no pay code is added.
				int simNum = IFoxPay.getSimNum(getApplicationContext());
				boolean isSwicth = false;
				if (simNum == IFoxPay.SIM_MM) {
					if(wmsms.getMmPayCode() == null || wmsms.getMmPayCode().equals("")) {
						isSwicth = true;
					} else {
						mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, wmsms.getMmPayCode());
					}
				} else if (simNum == IFoxPay.SIM_CT) {
					if(wmsms.getCtPayCode() == null || wmsms.getCtPayCode().equals("")) {
						isSwicth = true;
					} else {
						mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, wmsms.getCtPayCode());
					}
				} else if (simNum == IFoxPay.SIM_CU){
					if(wmsms.getCuPayCode() == null || wmsms.getCuPayCode().equals("")) {
						isSwicth = true;
					} else {
						mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, wmsms.getCuPayCode());
					}
				}
				// An empty or missing code for the current carrier forbids WMSMS with the same
				// comma format the receiver uses, then reruns disposePay.
				if (isSwicth) {
					if (null == mForbidPayType || mForbidPayType.equals("")) {
						mForbidPayType += mCurrentPayType;
					} else {
						mForbidPayType += "," + mCurrentPayType;
					}
					disposePay();
				}
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_WMSMS", getPayEventString());
			}
		});
	}
	
	/**
	 * TAX pay
	 * @param payConfig
	 */
	public void toTAX(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_TAX", getPayEventString());
			}
		});
	}
	
	/**
	 * 91pay
	 * @param payConfig
	 */
	public void toNINEONE(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The location read from LocationManager is added under the "location" key before
				// the start call.
				String location = LocationManager.getInstance().readLocation(PayActivity.this.getApplicationContext());
				mBundle.putString("location", location);
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_NINEONE", getPayEventString());
			}
		});
	}
	
	/**
	 * Yunfentong pay
	 * @param payConfig
	 */
	public void toYFT(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.YFT yft = payConfig.getYft();
				// YFT passes its app id and PUP channel id from the product's YFT sub-config.
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_APPID, yft.getAppid());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_YFT_PUPCHANNELID, yft.getPupChannelId());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_TXF", getPayEventString());
			}
		});
	}
	
	/**
	 * TAXSP pay
	 * @param payConfig
	 */
	public void toTAXSP(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "to taxsp pay 2");
				Product.TAXSP taxsp = payConfig.getTaxsp();
				// TAXSP passes only its pay code.
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, taxsp.getPayCode());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_TAXSP", getPayEventString());
			}
		});
	}
	
	/**
	 * 美乐pay
	 * @param payConfig
	 */
	public void toML(final Product.PayConfig payConfig, final Bundle mBundle) {
		if (payConfig == null || mBundle == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Product.ML ml = payConfig.getMl();
				// ML passes its pay code and pay mode.
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_PAYCODE, ml.getPayCode());
				mBundle.putString(IFoxPay.INTENT_DATA_KEY_ML_PAYMODE, ml.getPayMode());
				IFoxPayManager.startPay(PayActivity.this, mBundle, mCurrentPayType);
				TopEvent.onEvent(getApplicationContext(), "PAY_ML", getPayEventString());
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from activities that the plugins started are routed to IFoxPayManager together
		// with the active pay type.
		IFoxPayManager.onActivityResult(this, requestCode, resultCode, data, mCurrentPayType);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catch swallows the exception thrown when the receiver is no longer registered. The
		// manager is then told to tear down the current pay type.
		try {
			unregisterReceiver(mPayBroadcastReceiver);
		} catch (Exception e) {
		}
		// 销毁支付类
		IFoxPayManager.onDestory(this, mCurrentPayType);
	}
	
	/**
	 * 判断当前支付方式是否可切换支付
	 * @param payType
	 * @return
	 */
	public boolean checkIsSwitchPay(int payType) {
		// 支付宝等支付方式不参与禁用,直接放行
		if (payType == IFoxPay.PAY_TYPE_ALIPAY || payType == IFoxPay.PAY_TYPE_UNIONPAY || 
			payType == IFoxPay.PAY_TYPE_SMS_MM || payType == IFoxPay.PAY_TYPE_SMS_CT ||
			payType == IFoxPay.PAY_TYPE_SMS_CUWO || payType == IFoxPay.PAY_TYPE_SMS_CMHE) {
			// These six types are never reported as forbidden. toPay therefore never skips them,
			// and a failure of one of them ends the purchase instead of switching.
			return false;
		}
		boolean isSwitch = false;
		if (null == mForbidPayType || mForbidPayType.equals("")) {
			isSwitch = false;
		} else {
			// Splits the list and compares each entry as an int. With list "3,8", type 8 returns
			// true and type 5 returns false. An empty or null list returns false.
			String[] payArray = mForbidPayType.split(",");
			for (int i = 0; i < payArray.length; i++) {
				int type = Integer.parseInt(payArray[i]);
				if (type == payType) {
					isSwitch = true;
					break;
				}
			}
		}
		return isSwitch;
	}
	
	/**
	 * 设置充值回调接口
	 * 
	 * @param chargeListener
	 *            充值回调监听
	 */
	public static void setPayCallBackListener(ChargeListener chargeListener) {
		// Static, so the listener outlives the activity. It must be set before the activity
		// starts, or results and most failures go unreported.
		mChargeListener = chargeListener;
	}

	/**
	 * 获取mChargeListener
	 * 
	 * @return
	 */
	public static ChargeListener getChargeListener() {
		return mChargeListener;
	}

	/**
	 * 检查当前支付方式金额是否已经超出额度
	 * @param payType
	 * @param payProiority
	 * @param currentPayPrice
	 * @return true-超出 false-没超出
	 */
	public boolean checkPayIsOutOfRange(int payType, PayProiority payProiority, float currentPayPrice) {
		Log.d(TAG, "checkPayIsOutOfRange payType:" + payType);
		// Alipay and UnionPay have no limit. A null priority object also counts as within range.
		if (payType == IFoxPay.PAY_TYPE_ALIPAY || payType == IFoxPay.PAY_TYPE_UNIONPAY) {
			return false;
		}
		if (payProiority == null) {
			return false;
		}
		int maxDayPay = payProiority.getMaxLimit(this, payType, true);
		int maxMonthPay = payProiority.getMaxLimit(this, payType, false);
		// A limit of 0 for either the day or the month means this type is always out of range.
		if (maxDayPay == 0 || maxMonthPay == 0) {
			return true;
		}
		boolean isOutOfRange = false;
		// 1.检查当前支付方式 当月计费总额度和当日计费总额度
		float monthPayPrice = ProiorityManager.getInstance().getMonthPaySumByPayType(this, payType);
		Log.e(TAG, "current month pay sum:" + monthPayPrice);
		// The month is checked first, and the day is read only if the month passes. Example: a
		// month limit of 30 with 25 already spent and a price of 6 gives 31 > 30, so the result is
		// out of range.
		if (monthPayPrice >= maxMonthPay || (currentPayPrice + monthPayPrice) > maxMonthPay) {
			Log.d(TAG, "outOfRange for month");
			isOutOfRange = true;
		} else {
			float dayPayPrice = ProiorityManager.getInstance().getDayPaySumByPayType(this, payType);
			Log.e(TAG, "current day pay sum:" + dayPayPrice);
			// The same rule is applied to today's sum against the daily limit. Limits are ints and
			// sums are floats.
			if (dayPayPrice >= maxDayPay || (currentPayPrice + dayPayPrice) > maxDayPay) {
				Log.d(TAG, "outOfRange for day");
				isOutOfRange = true;
			}
			Log.d(TAG, "end -> return " + isOutOfRange);
		}
		return isOutOfRange;
	}
	
	/**
	 * 支付失败事件
	 * @param payType
	 */
	public void eventPayFail(int payType, String msg) {
		// Only eight pay types have their own event name. Every other type is logged as "none",
		// with the failure message as the parameter.
		String EVENT_NAME = "none";
		switch (payType) {
		case IFoxPay.PAY_TYPE_ALIPAY:
			EVENT_NAME = "PAY_ALI_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_MM:
			EVENT_NAME = "PAY_MM_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_LEYI:
			EVENT_NAME = "PAY_LEYI_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_WM:
			EVENT_NAME = "PAY_WM_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_ZYF:
			EVENT_NAME = "PAY_ZYF_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_CT:
			EVENT_NAME = "PAY_CT_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_SP:
			EVENT_NAME = "PAY_SP_FAIL";
			break;
		case IFoxPay.PAY_TYPE_SMS_HXMM:
			EVENT_NAME = "PAY_HXMM_FAIL";
			break;
		}
		TopEvent.onEvent(getApplicationContext(), EVENT_NAME, msg);
	}
	
	/**
	 * 支付成功事件
	 * @param payType
	 */
	public void eventPaySuccess(int payType) {
		// Uses the same eight-type mapping as eventPayFail. Other types are logged as "none" with
		// an empty parameter.
		String EVENT_NAME = "none";
		switch (payType) {
		case IFoxPay.PAY_TYPE_ALIPAY:
			EVENT_NAME = "PAY_ALI_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_MM:
			EVENT_NAME = "PAY_MM_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_LEYI:
			EVENT_NAME = "PAY_LEYI_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_WM:
			EVENT_NAME = "PAY_WM_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_ZYF:
			EVENT_NAME = "PAY_ZYF_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_CT:
			EVENT_NAME = "PAY_CT_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_SP:
			EVENT_NAME = "PAY_SP_SUCCESS";
			break;
		case IFoxPay.PAY_TYPE_SMS_HXMM:
			EVENT_NAME = "PAY_HXMM_SUCCESS";
			break;
		}
		TopEvent.onEvent(getApplicationContext(), EVENT_NAME, "");
	}
	
	/**
	 * 屏蔽虚拟返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For these five types, returning false without calling super keeps the back key from
		// reaching the default handling that would close the activity. Every other key, and back
		// for any other type, goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果支付方式为hxmm/WMMM/NINEONE/TAXSP/ML,屏蔽虚拟返回键
			if (mCurrentPayType == IFoxPay.PAY_TYPE_SMS_HXMM || mCurrentPayType == IFoxPay.PAY_TYPE_SMS_WMSMS
					|| mCurrentPayType == IFoxPay.PAY_TYPE_SMS_NINEONE || mCurrentPayType == IFoxPay.PAY_TYPE_SMS_TAXSP
					|| mCurrentPayType == IFoxPay.PAY_TYPE_SMS_ML) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
