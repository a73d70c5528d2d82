/*
 * Robolectric tests of the demo's start-up. They cover its buttons and the init success toast, the
 * three ways init can fail, and the exit dialog shown on back. Each test starts the demo through
 * the base class, whose server answers the init request.
 */
package com.ixdenia.ifox;

import android.view.KeyEvent;
import android.widget.Button;

import com.ixdenia.ifox.callback.InitCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends SdkTestBase {

	@Test
	public void demoShowsItsButtonsAndInitSucceeds() {
		MainActivity main = startDemo();
		assertEquals("支付", ((Button) main.findViewById(R.id.btnPay)).getText());
		assertEquals("分享", ((Button) main.findViewById(R.id.btnShare)).getText());
		assertEquals("定位", ((Button) main.findViewById(R.id.btnlocation)).getText());
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initFailsForAnEmptyKeyARefusedSecretOrNoServer() {
		MainActivity main = startDemo();
		final List<String> fails = new ArrayList<String>();
		InitCallBack callBack = new InitCallBack() {
			public void onSuccess() {
				fails.add("success");
			}

			public void onFail(String msg) {
				fails.add(msg);
			}
		};
		// An empty key fails on the caller's thread, so the count is checked right after the call
		// with no wait.
		IFox.init(main, "", "YOUR_APP_SECRET", callBack);
		assertEquals(1, fails.size());
		// A non-empty but wrong secret does reach the server, which replies with a non-OK code and
		// the msg "sign error". That reply comes later, hence the wait for a second entry.
		IFox.init(main, "YOUR_APP_KEY", "WRONG_SECRET", callBack);
		assertTrue(Host.waitFor(() -> fails.size() == 2, 10000));
		assertEquals("sign error", fails.get(1));

		// no server to answer: the demo reports 初始化失败
		server.stop();
		// Setting up a new MainActivity runs init again, this time against the stopped server. The
		// longer wait leaves time for the connection to fail.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Host.waitFor(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		MainActivity main = startDemo();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Cancel leaves the activity running; only confirming the second dialog finishes it.
		clickDialog(CANCEL);
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(CONFIRM);
		assertTrue(main.isFinishing());
	}
}
