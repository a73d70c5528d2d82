package com.ixdenia.ifox;

import com.ixdenia.ifox.api.HttpSetting;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HttpSettingTest {

	@Test
	public void setServerUrlMovesEveryApiUrl() {
		String old = HttpSetting.IFOX_SERVER_URL;
		HttpSetting.setServerUrl("http://other.example");
		try {
			assertEquals("http://other.example/app/init.php", HttpSetting.IFOX_INIT_URL);
			assertEquals("http://other.example/payment/create.php", HttpSetting.IFOX_CREATE_ORDER_URL);
			assertEquals("http://other.example/payment/new.php", HttpSetting.IFOX_CREATE_SINGE_ORDER_URL);
			assertEquals("http://other.example/payment/update.php", HttpSetting.IFOX_UPDATE_ORDER_URL);
			assertEquals("http://other.example/share/msg.php", HttpSetting.IFOX_SHARE_URL);
			assertEquals("http://other.example/account/3d_login.php", HttpSetting.IFOX_3D_LOGIN_URL);
			assertEquals("http://other.example/payment/xlist.php", HttpSetting.IFOX_PRIORITY_URL);
			assertEquals("http://other.example/payment/get_sp_codes.php", HttpSetting.IFOX_SPCODES_URL);
			assertEquals("http://other.example/callback/pay_status_callback.php", HttpSetting.IFOX_COMMIT_SPCODES_FAIL);
		} finally {
			HttpSetting.setServerUrl(old);
		}
	}
}
