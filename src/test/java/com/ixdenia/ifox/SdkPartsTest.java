package com.ixdenia.ifox;

import android.content.Context;
import android.widget.ImageView;

import com.ixdenia.ifox.bean.Order;
import com.ixdenia.ifox.bean.SmsOrder;
import com.ixdenia.ifox.bean.SpCode;
import com.ixdenia.ifox.callback.OrderCallback;
import com.ixdenia.ifox.manager.ProiorityManager;
import com.ixdenia.ifox.manager.SpCodesManager;
import com.ixdenia.ifox.pay.IFoxPay;
import com.ixdenia.ifox.sms.SmsOrderManager;
import com.ixdenia.ifox.utils.CommonUtil;
import com.ixdenia.ifox.utils.CuDialog;
import com.ixdenia.ifox.utils.NetCache;
import com.ixdenia.ifox.utils.SettingUtils;
import com.encore.libs.json.JacksonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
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

	@Test
	public void spCodesFillThePriceHighestFirstSkippingOverflowAndForbiddenHours() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int start = Math.min(Integer.parseInt(new SimpleDateFormat("HH").format(new Date())), 22);
		// as the server's reply is read, codes in the saved order: highest price first
		String json = "{\"code\":200,\"data\":["
				+ "{\"code\":\"F4\",\"price\":4,\"forbiden_start\":" + start + ",\"forbiden_end\":" + (start + 1) + "},"
				+ "{\"code\":\"P4\",\"price\":4},{\"code\":\"P3\",\"price\":3},"
				+ "{\"code\":\"P2\",\"price\":2},{\"code\":\"P1\",\"price\":1}]}";
		LinkedHashMap<String, SpCode.SpCodes> saved = new LinkedHashMap<String, SpCode.SpCodes>();
		for (SpCode.SpCodes code : JacksonUtils.shareJacksonUtils().parseJson2Obj(json, SpCode.class).getData()) {
			saved.put(code.getCode(), code);
		}
		NetCache.saveCache(context, saved, SpCodesManager.TAG);
		List<String> taken = new ArrayList<String>();
		for (SpCode.SpCodes code : SpCodesManager.getInstance().obtainSPCodes(context, 6f)) {
			taken.add(code.getCode());
		}
		// F4 is in its forbidden hours, P3 would pass 6, and P1 is not needed once 4 + 2 make 6
		assertEquals("[P4, P2]", taken.toString());
	}

	@Test
	public void simOperatorCodesGiveTheirOperator() {
		Context context = RuntimeEnvironment.getApplication();
		// each answer differs from the one before, so a code that matches nothing can't pass on the last value
		String[][] operators = {{"46000", "1"}, {"46001", "2"}, {"46002", "1"}, {"46003", "3"}, {"460061", "2"},
				{"460071", "1"}, {"460051", "3"}};
		for (String[] operator : operators) {
			Host.setSimOperator(context, operator[0]);
			assertEquals(operator[0], Integer.parseInt(operator[1]), IFoxPay.getSimNum(context));
		}
	}
}
