package com.ixdenia.ifox;

import android.content.Context;
import android.widget.ImageView;

import com.ixdenia.ifox.bean.Order;
import com.ixdenia.ifox.bean.SmsOrder;
import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.callback.OrderCallback;
import com.ixdenia.ifox.manager.ProiorityManager;
import com.ixdenia.ifox.manager.SpCodesManager;
import com.ixdenia.ifox.sms.SmsOrderManager;
import com.ixdenia.ifox.utils.CommonUtil;
import com.ixdenia.ifox.utils.CuDialog;
import com.ixdenia.ifox.utils.SettingUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SdkPartsTest extends SdkTestBase {

	@Test
	public void cuDialogShowsItsBackgroundAndPassesClicksOn() {
		MainActivity main = startDemo();
		CuDialog dialog = new CuDialog(main);
		dialog.show();
		dialog.setImgPayBg(R.drawable.buy_01);
		final List<String> clicks = new ArrayList<String>();
		dialog.setOnPayClick(v -> clicks.add("pay"));
		dialog.setOnCloseClise(v -> clicks.add("close"));
		assertNotNull(((ImageView) dialog.findViewById(R.id.imgPayBg)).getDrawable());
		dialog.findViewById(R.id.btnPay).performClick();
		dialog.findViewById(R.id.imgClose).performClick();
		assertEquals("[pay, close]", clicks.toString());
	}

	@Test
	public void paySumsAreKeptAndClearedInANewMonth() {
		MainActivity main = startDemo();
		ProiorityManager manager = ProiorityManager.getInstance();
		manager.setDayPayPrice(main, 6f, 5);
		manager.setDayPayPrice(main, 2.5f, 5);
		assertEquals(8f, manager.getDayPaySumByPayType(main, 5), 0f);
		assertEquals(8f, manager.getMonthPaySumByPayType(main, 5), 0f);

		SettingUtils sums = new SettingUtils(main, ProiorityManager.SHAREDNAME_PAY_SUM, Context.MODE_PRIVATE);
		sums.putInteger("month", (sums.getInteger("month", 0) + 1) % 12);
		manager.initPayDataMohth(main);
		assertEquals(0f, manager.getMonthPaySumByPayType(main, 5), 0f);
	}

	@Test
	public void unsentOrdersAreKeptUntilTheServerCreatesThem() throws Exception {
		MainActivity main = startDemo();
		SmsOrderManager orders = SmsOrderManager.getInstance();
		String uuid = CommonUtil.getUUID(main);
		final List<String> results = new ArrayList<String>();
		OrderCallback callback = new OrderCallback() {
			public void onSuccess(SmsOrder order, String gid, String orderUuid) {
				results.add(order.getData().getOrderid());
			}

			public void onFail(String msg) {
				results.add(msg);
			}
		};
		// the server is down: the order stays, and goes out again once it is back
		server.stop();
		orders.saveOrder(main, new Order("o1", "YOUR_APP_KEY", "1001", "t", 3, 6f, "sn=1", "YOUR_APP_KEY",
				"YOUR_APP_SECRET", "true", uuid, 13));
		orders.createOrder(main, callback);
		assertTrue(Host.waitFor(() -> results.size() == 1, 20000));
		assertEquals("创建订单失败", results.get(0));
		assertFalse(orders.getAllNotCreateOrder(main).isEmpty());

		server = Host.startServer();
		orders.createOrder(main, callback);
		assertTrue(Host.waitFor(() -> results.size() == 2, 10000));
		assertEquals("created", server.orders().get(results.get(1)));
		assertEquals("", orders.getAllNotCreateOrder(main));
	}

	@Test
	public void spCodeLeavesTheCodesOnceItsDayLimitWouldBePassed() {
		MainActivity main = startDemo();
		SpCodesManager codes = SpCodesManager.getInstance();
		assertTrue(codes.checkSpPayAvailable(main, 9f));
		ArrayList<SpCode.SpCodes> four = new ArrayList<SpCode.SpCodes>();
		four.add(codes.mAvailableCodes.get("SP4A"));
		// dlimit 20, price 4: after four charges one more would leave less than a charge
		for (int i = 0; i < 5; i++) {
			codes.disposeSPConsume(main, four);
		}
		assertEquals("SP4A", codes.getDayLimitCodes(main));
		assertFalse(codes.checkSpPayAvailable(main, 9f));
	}
}
