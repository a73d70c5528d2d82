/*
 * Robolectric tests of charging through the demo's pay button. They cover SMS pay with one message
 * per sp code, and the switch from pay type 13 to 5 after an SMS timeout. They also cover a
 * Purchase-based charge that succeeds, a charge for an unknown pid, and a cancelled dialog. Each
 * test confirms or cancels the pay dialog, then checks toasts, PayActivity's state and the orders
 * and reports the base class's server received.
 */
package com.ixdenia.ifox;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;

import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.callback.ChargeListener;
import com.ixdenia.ifox.pay.IFoxSpPay;
import com.ixdenia.ifox.setting.KeyConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;
import stubhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargeTest extends SdkTestBase {

	/** The sent-intents of the SMS that the pay sent, one per sp code. */
	private List<PendingIntent> sentSms() {
		List<PendingIntent> sent = new ArrayList<PendingIntent>();
		// The lookup matches on action and package, so this intent must carry the same action and
		// package the pay used for its sent-intents.
		Intent intent = new Intent("android.provider.SENDSMS_SUCCESS").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		PendingIntent pi;
		// FLAG_NO_CREATE returns null instead of creating an intent, and request codes are tried
		// from 0 upward. The loop stops at the first gap, so it counts only codes used in order
		// from 0.
		while ((pi = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), sent.size(), intent, PendingIntent.FLAG_NO_CREATE)) != null) {
			sent.add(pi);
		}
		return sent;
	}

	@Test
	public void smsChargeSucceedsOnceEverySmsIsSent() throws Exception {
		MainActivity main = startDemo();
		main.findViewById(R.id.btnPay).performClick();
		PayActivity pay = startNext(main, PayActivity.class);
		clickDialog(CONFIRM);

		// one SMS per sp code, for codes whose prices make up the price
		List<PendingIntent> sms = sentSms();
		// mSpCodes is the list chosen for this charge. There must be one SMS per code, and the
		// prices must add up to the product price of 6.
		assertEquals(IFoxSpPay.mSpCodes.size(), sms.size());
		float sum = 0;
		for (SpCode.SpCodes code : IFoxSpPay.mSpCodes) {
			sum += code.getPrice();
		}
		assertEquals(6f, sum, 0.001f);
		// The last message sent carries the last code's text, which shows that the list was sent
		// in order.
		SpCode.SpCodes last = IFoxSpPay.mSpCodes.get(sms.size() - 1);
		assertEquals(last.getCode(), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		for (PendingIntent pi : sms) {
			// Reporting RESULT_OK on every sent-intent is what completes the pay; the success
			// toast and the report count both wait on this.
			pi.send(Activity.RESULT_OK);
		}
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("支付成功 ! 商品id:3"), 10000));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("价格:6.0"));
		assertTrue(pay.isFinishing());
		// The server must mark the order paid and receive one pay report per SMS sent.
		assertTrue(Host.waitFor(() -> server.orders().containsValue("paid") && server.payReports().size() == sms.size(), 10000));
	}
	@Test
	public void smsTimeOutSwitchesToMmWhichAnswersUnpaid() throws Exception {
		MainActivity main = startDemo();
		main.findViewById(R.id.btnPay).performClick();
		PayActivity pay = startNext(main, PayActivity.class);
		clickDialog(CONFIRM);
		// Pay type 13 is tried first. With no sent-intent answered, 31 seconds of main-looper time
		// pass the timeout, and the second dialog then starts type 5.
		assertEquals(13, pay.mCurrentPayType);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		clickDialog(CONFIRM);
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("支付失败:"), 10000));
		assertEquals(5, pay.mCurrentPayType);
		assertEquals("支付失败:" + Purchase.getReason(Purchase.NOT_PAID), ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void mmChargeSucceedsWithTheSdksOrderId() throws Exception {
		MainActivity main = startDemo();
		// Turning off mIsStartTopSpPay and marking Purchase as paid sends this charge through
		// Purchase and makes it succeed.
		PayActivity.mIsStartTopSpPay = false;
		Purchase.getInstance().setPaidForTest(true);
		main.findViewById(R.id.btnPay).performClick();
		startNext(main, PayActivity.class);
		clickDialog(CONFIRM);
		// The order id in the toast is checked only by its fixed prefix and the "-" after it.
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("支付成功 ! 商品id:3 订单id:30000000000103-"), 10000));
		assertTrue(Host.waitFor(() -> server.orders().containsValue("paid"), 10000));
	}

	@Test
	public void unknownPidFailsAndCancelInTheDialogCancels() throws Exception {
		MainActivity main = startDemo();
		final List<String> results = new ArrayList<String>();
		Bundle bundle = new Bundle();
		// No product has pid 99, so PayActivity finishes at once and reports the pid error through
		// onFail.
		bundle.putInt(KeyConstants.INTENT_DATA_KEY_PID, 99);
		IFox.chargePage(main, bundle, new ChargeListener() {
			public void onSuccess(Bundle data) {
				results.add("success");
			}

			public void onCancel() {
				results.add("cancel");
			}

			public void onFail(String message) {
				results.add(message);
			}
		});
		// startNext returns the PayActivity the charge page launched, which is already finishing
		// by then.
		assertTrue(startNext(main, PayActivity.class).isFinishing());
		assertEquals("支付失败,请检查pid是否正确", results.get(0));

		main.findViewById(R.id.btnPay).performClick();
		PayActivity pay = startNext(main, PayActivity.class);
		// Cancelling the pay dialog shows the cancel toast and closes PayActivity.
		clickDialog(CANCEL);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}
}
