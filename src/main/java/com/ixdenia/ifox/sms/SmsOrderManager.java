/*
 * Keeps a queue of pending orders in private shared preferences and submits them to the order
 * server. saveOrder appends each order's text plus ";" to one stored string, and removeOrder
 * deletes an entry by exact text match once the server accepts it. createOrder starts a background
 * thread that posts orders through createSingeOrderSync, parses each JSON reply into an SmsOrder
 * and reports the result on the UI thread. Each request is form-encoded by createParams and
 * carries an MD5 sign built from "|"-joined fields and the client secret.
 */
package com.ixdenia.ifox.sms;

import android.app.Activity;
import android.content.Context;

import com.ixdenia.ifox.api.HttpSetting;
import com.ixdenia.ifox.bean.Order;
import com.ixdenia.ifox.bean.SmsOrder;
import com.ixdenia.ifox.callback.OrderCallback;
import com.ixdenia.ifox.utils.SettingUtils;
import com.encore.libs.http.WebUtils;
import com.encore.libs.json.JacksonUtils;
import com.encore.libs.utils.Log;
import com.encore.libs.utils.MD5Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton: the storage methods lock on the instance, while the submission methods
 * lock on mObject only while starting their worker thread.
 */
public class SmsOrderManager {

    private static final String SHAREDNAME = "smsOrder";
    private static final String KEY = "order";
    private static SmsOrderManager mInstance = null;

    private Object mObject = new Object();
    /**
     * Lazily creates the single instance; the method lock stops two threads from each building
     * one.
     */
    public synchronized static SmsOrderManager getInstance() {
        if (mInstance == null) {
            mInstance = new SmsOrderManager();
        }
        return mInstance;
    }

    /**
     * Sets the creation time, then appends the order text to the stored string. Doing the read and
     * the write under the instance lock keeps concurrent saves and removals from overwriting each
     * other.
     */
    public synchronized void saveOrder(Context context, Order order) {
        order.setCreated(System.currentTimeMillis());
        SettingUtils settingUtils = new SettingUtils(context, SHAREDNAME, Context.MODE_PRIVATE);
        String allOrderString = getAllNotCreateOrder(context);
        allOrderString += (order.toString() + ";");
        settingUtils.putString(KEY, allOrderString);
    }

    /**
     * Returns the stored orders not yet created on the server, each terminated by ";".
     */
    public synchronized String getAllNotCreateOrder(Context context) {
        SettingUtils settingUtils = new SettingUtils(context, SHAREDNAME, Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved yet.
        return settingUtils.getString(KEY, "");
    }

    public synchronized void removeOrder(Context context, Order order) {
        SettingUtils settingUtils = new SettingUtils(context, SHAREDNAME, Context.MODE_PRIVATE);
        String allOrderStr = getAllNotCreateOrder(context);
        String orderStr = order.toString() +";";
        // Matches the exact entry text including its ";", and replace drops every copy of it; when
        // no copy exists the string is written back unchanged.
        if(allOrderStr.indexOf(orderStr) != -1) {
            allOrderStr = allOrderStr.replace(orderStr, "");
        }
        settingUtils.putString(KEY, allOrderStr);
    }

    /**
     * Submits every stored order on one background thread, one request after another, and calls cb
     * once per order on the UI thread. An order is removed from storage only after a success
     * reply, so failed orders stay stored for the next call.
     */
    public void createOrder(final Activity activity, final OrderCallback cb) {
        synchronized (mObject) {
            String allOrder = getAllNotCreateOrder(activity);
            final String[] orderStrs = allOrder.split(";");
            // The trim check is needed because "".split(";") yields one empty element, so length
            // alone would not show an empty store. Split also drops the trailing empty piece, so
            // "a;b;" gives ["a","b"].
            if(allOrder.trim().length() > 0 && orderStrs.length > 0) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        for(int i = 0; i < orderStrs.length; i++) {
                            // Stored order fields are separated by "~~"
                            String[] orders = orderStrs[i].split("~~");
                            // Fields are read by position, so each entry must have at least 13
                            // parts; index 12 is the stored creation time in milliseconds, sent
                            // instead of the current time.
                            String orderId = orders[0];
                            final String gid = orders[1];
                            String cid =  orders[2];
                            String token = orders[3];
                            String pid = orders[4];
                            String amount = orders[5];
                            String extra = orders[6];
                            String clientId = orders[7];
                            String clientSecret = orders[8];
                            String isonline = orders[9];
                            String uuid = orders[10];
                            String payType = orders[11];
                            long created = Long.parseLong(orders[12]);
                            final Order order = new Order(orderId, gid, cid, token, Integer.parseInt(pid),
                                    Float.parseFloat(amount), extra, clientId, clientSecret, isonline, uuid, Integer.parseInt(payType));
                            order.setCreated(created);
                            // Blocks on the network, which is why it runs on this worker thread
                            // rather than the UI thread.
                            String result = requestCreateOrder(activity, gid, cid, Integer.parseInt(pid),
                                    Float.parseFloat(amount), Integer.parseInt(payType), clientSecret, uuid, created);
                            final SmsOrder smsOrder = JacksonUtils.shareJacksonUtils().parseJson2Obj(result, SmsOrder.class);
                            // removeOrder and the callback run later on the UI thread, possibly
                            // after the worker has moved on to later orders.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null parse result or any code other than RESULT_CODE_OK
                                    // counts as failure; the fixed message is used only when
                                    // parsing produced nothing.
                                    if(smsOrder != null && smsOrder.getCode() == HttpSetting.RESULT_CODE_OK) {
                                        removeOrder(activity, order);
                                        if(cb != null) {
                                            cb.onSuccess(smsOrder, gid, uuid);
                                        }
                                    }else {
                                        if(cb != null) {
                                            cb.onFail(smsOrder == null ? "创建订单失败"  : smsOrder.getMsg());
                                        }
                                    }
                                }
                            });
                        }
                    }

                };
                thread.start();
            }
        }
    }

    /**
     * Submits one order directly without touching storage, stamping it with the current time. A
     * failure is only reported through cb and is not queued for retry.
     */
    public void createOrder(final Activity activity, final Order order, final OrderCallback cb) {
        synchronized (mObject) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String result = requestCreateOrder(activity, order.getGid(), order.getCid(), order.getPid(),
                            order.getAmount(), order.getPayType(), order.getClientSecret(), order.getUuid(), System.currentTimeMillis());
                    final SmsOrder smsOrder = JacksonUtils.shareJacksonUtils().parseJson2Obj(result, SmsOrder.class);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(smsOrder != null && smsOrder.getCode() == HttpSetting.RESULT_CODE_OK) {
                                if(cb != null) {
                                    cb.onSuccess(smsOrder, order.getGid(), order.getUuid());
                                }
                            }else {
                                if(cb != null) {
                                    cb.onFail(smsOrder == null ? "创建订单失败"  : smsOrder.getMsg());
                                }
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    }

    /**
     * Maps a null reply from a failed post to "", so callers always get a string to parse.
     */
    public String requestCreateOrder(Activity activity, final String gid, final String cid, final int pid,
                                                 final float amout, final int payType, String clientSecret, final String uuid,
                                                 final long created) {
        String result = SmsOrderManager.createSingeOrderSync(activity, gid, cid, pid,
                amout, payType, clientSecret, uuid, created);
        if(result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Posts the state update on a new thread and only logs a non-null reply; nothing is returned
     * to the caller.
     */
    public void requestUpdateOrderState(final Activity activity, final String gid, final String oid, final String uuid, final String clientSecret) {
        new Thread() {
            public void run() {
                String result = SmsOrderManager.updareOrder(activity, gid, oid, uuid, clientSecret);
                if(result != null) {
                    Log.d("Sms", result);
                }
            }
        }.start();
    }

    /**
     * Posts the form-encoded order and returns the raw response body, or null on IOException.
     * created is sent as a string, and version is a fixed value.
     */
    public static String createSingeOrderSync(final Activity context, final String gid, final String cid, final int pid,
                                        final float amout, final int payType, final String clientSecret, final String uuid,
                                        final long created) {
        String url = HttpSetting.IFOX_CREATE_SINGE_ORDER_URL;
        Map<String,Object> maps = new HashMap<String, Object>();
        maps.put("gid", gid);
        maps.put("cid", cid);
        maps.put("pid", pid);
        maps.put("price", amout);
        maps.put("type", payType);
        maps.put("created", created + "");
        maps.put("uuid", uuid);
        maps.put("version", 10008);

        StringBuffer sb = new StringBuffer();
        String sp = "|";
        // The sign is the MD5 of gid|cid|pid|amount|uuid|clientSecret. For example, gid "g", cid
        // "c", pid 3, amount 2, uuid "u" and secret "s" give "g|c|3|2.0|u|s", because a float
        // appends with a decimal part. The secret enters only the sign and is not sent as a field.
        sb.append(gid).append(sp).append(cid).append(sp).append(pid).append(sp)
                .append(amout).append(sp).append(uuid).append(sp).append(clientSecret);
        String sign = MD5Util.getMD5String(sb.toString());
        Log.d("order", "singe :" + sign);
        maps.put("sign", sign);
        String postParams = createParams(maps);
        String s = null;
        try {
            s = WebUtils.doPost(url, postParams);
        } catch (IOException e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }


    /**
     * Follows the same request pattern as createSingeOrderSync for the update endpoint. It signs
     * gid|oid|uuid|clientSecret and sends only gid, oid, uuid and sign.
     */
    public static String updareOrder(final Activity context, final String gid, final String oid, final String uuid, final String clientSecret) {

        String url = HttpSetting.IFOX_UPDATE_ORDER_URL;
        Map<String,Object> maps = new HashMap<String, Object>();
        maps.put("gid", gid);
        maps.put("oid", oid);
        maps.put("uuid", uuid);

        StringBuffer sb = new StringBuffer();
        String sp = "|";
        sb.append(gid).append(sp).append(oid).append(sp).append(uuid)
                .append(sp).append(clientSecret);
        String sign = MD5Util.getMD5String(sb.toString());
        Log.d("order", "singe update :" + sign);
        maps.put("sign", sign);
        String postParams = createParams(maps);
        String s = null;
        try {
            s = WebUtils.doPost(url, postParams);
        } catch (IOException e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Builds key=value pairs joined by "&", URL-encoding values in UTF-8 but not keys, in the
     * map's iteration order. For example, {pid=3, uuid="a b"} gives "pid=3&uuid=a+b" once the
     * trailing "&" is cut off.
     */
    public static String createParams(Map<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        String paramString = "";
        try {
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sb.append("&");
            }
            // With an empty map lastIndexOf returns -1, so substring throws and the catch leaves
            // the result as "".
            int lastIndex = sb.toString().lastIndexOf("&");
            paramString = sb.toString().substring(0, lastIndex);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return paramString;
    }

}
