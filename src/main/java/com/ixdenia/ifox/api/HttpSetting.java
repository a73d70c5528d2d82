/*
 * Holds the success status code and the HTTP endpoint addresses as mutable static strings, each
 * built by appending a fixed path to one shared base address. Calling setServerUrl rebuilds every
 * endpoint from a new base, so an endpoint string read before that call keeps the old base.
 */
package com.ixdenia.ifox.api;

public class HttpSetting {
	public static final int RESULT_CODE_OK = 200;
	public static String IFOX_SERVER_URL = "http://api.server.example";
	/**
	 * Must stay below IFOX_SERVER_URL, because static initializers run in declaration order and
	 * read the base set above.
	 */
	public static String IFOX_INIT_URL = IFOX_SERVER_URL + "/app/init.php";
	public static String IFOX_CREATE_ORDER_URL = IFOX_SERVER_URL + "/payment/create.php";
	public static String IFOX_CREATE_SINGE_ORDER_URL = IFOX_SERVER_URL + "/payment/new.php";
	public static String IFOX_UPDATE_ORDER_URL = IFOX_SERVER_URL + "/payment/update.php";
	public static String IFOX_SHARE_URL = IFOX_SERVER_URL + "/share/msg.php";
    public static String IFOX_3D_LOGIN_URL = IFOX_SERVER_URL + "/account/3d_login.php";
    public static String IFOX_PRIORITY_URL = IFOX_SERVER_URL + "/payment/xlist.php";
    public static String IFOX_SPCODES_URL = IFOX_SERVER_URL + "/payment/get_sp_codes.php";
    public static String IFOX_COMMIT_SPCODES_FAIL = IFOX_SERVER_URL + "/callback/pay_status_callback.php";

	public static void setServerUrl(String url) {
		// The base must be assigned first, since each following line reads it.
		IFOX_SERVER_URL = url;
		IFOX_INIT_URL = IFOX_SERVER_URL + "/app/init.php";
		IFOX_CREATE_ORDER_URL = IFOX_SERVER_URL + "/payment/create.php";
		IFOX_CREATE_SINGE_ORDER_URL = IFOX_SERVER_URL + "/payment/new.php";
		IFOX_UPDATE_ORDER_URL = IFOX_SERVER_URL + "/payment/update.php";
		IFOX_SHARE_URL = IFOX_SERVER_URL + "/share/msg.php";
		IFOX_3D_LOGIN_URL = IFOX_SERVER_URL + "/account/3d_login.php";
		IFOX_PRIORITY_URL = IFOX_SERVER_URL + "/payment/xlist.php";
		IFOX_SPCODES_URL = IFOX_SERVER_URL + "/payment/get_sp_codes.php";
		IFOX_COMMIT_SPCODES_FAIL = IFOX_SERVER_URL + "/callback/pay_status_callback.php";
	}
}
