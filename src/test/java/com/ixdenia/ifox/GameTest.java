package com.ixdenia.ifox;

import android.content.Intent;

import com.ixdenia.ifox.setting.KeyConstants;
import com.ixdenia.ifox.setting.UserSetting;
import com.obnenor.crazyVegetable.CrazyVegetable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import mm.purchasesdk.Purchase;
import stubhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends SdkTestBase {

	@Test
	public void gameStartsAndAnItemChargesItsPid() {
		final CrazyVegetable game = Robolectric.buildActivity(CrazyVegetable.class).setup().get();
		assertTrue(game.findViewById(android.R.id.content) != null);
		assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(Host.waitFor(() -> UserSetting.get(game, UserSetting.KEY_TOKEN) != null, 10000));

		PayActivity.mIsStartTopSpPay = false;
		Purchase.getInstance().setPaidForTest(true);
		game.payMoney(0, "激活9步");
		Intent charge = shadowOf(game).peekNextStartedActivity();
		assertEquals(8, charge.getIntExtra(KeyConstants.INTENT_DATA_KEY_PID, -1));
		startNext(game, PayActivity.class);
		clickDialog(CONFIRM);
		assertTrue(Host.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

		game.takingData("level_1");
		assertFalse(ShadowLog.getLogsForTag("TCAgent").isEmpty());
		game.moreGame();
		assertEquals("http://wapgame.189.cn", shadowOf(game).getNextStartedActivity().getDataString());
	}
}
