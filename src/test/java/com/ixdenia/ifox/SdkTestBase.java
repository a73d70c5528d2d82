package com.ixdenia.ifox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixdenia.ifox.manager.ProiorityManager;
import com.ixdenia.ifox.manager.SpCodesManager;
import com.ixdenia.ifox.pay.IFoxPay;
import com.ixdenia.ifox.pay.mm.MMPay;
import com.ixdenia.ifox.sms.IFoxPayManager;
import com.ixdenia.ifox.utils.NetCache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mm.purchasesdk.Purchase;
import stubhost.Host;
import stubhost.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server as the proxy, a China Mobile SIM, and the SDK's static state as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected StubServer server;

	@Before
	public void startDevice() throws Exception {
		server = Host.startServer();
		Host.setSimOperator(RuntimeEnvironment.getApplication(), "46000");
		IFoxPay.SIM_CURRRENT = -1;
		ProiorityManager.mInstance = null;
		SpCodesManager.mInstance = null;
		IFoxPayManager.mMMClass = null;
		IFoxPayManager.mMMInstance = null;
		IFoxPayManager.mSPClass = null;
		IFoxPayManager.mSPInstance = null;
		MMPay.mIsInitSuccess = false;
		MMPay.mIsInitIng = false;
		PayActivity.mIsStartTopSpPay = true;
		Purchase.getInstance().setPaidForTest(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** MainActivity started as the launcher, after the SDK's init has answered. */
	protected MainActivity startDemo() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
		// what init started: the sp codes for the province are in
		assertTrue(Host.waitFor(() -> NetCache.readCache(activity, SpCodesManager.TAG) != null, 20000));
		return activity;
	}

	/** The activity that the given one asked to start, brought up. */
	protected <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a button of the alert dialog that shows. */
	protected void clickDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		dialog.getButton(which).performClick();
		Host.waitFor(() -> true, 0);
	}

	protected static final int CONFIRM = DialogInterface.BUTTON_POSITIVE;
	protected static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
