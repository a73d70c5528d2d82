/*
 * Routes billing requests to provider classes that are loaded by name through reflection, so each
 * provider only has to be present at runtime. Product settings come from an encrypted "products"
 * file: getProductsString decrypts it with an RSA private key held as a constant, and
 * getProductMap parses it into a static map keyed by product id. initPay reads the entry for id
 * "1" and calls init on each provider that entry configures. startPay, the lifecycle forwarders
 * and onActivityResult pick a provider by pay type, load it on demand and call its method by name.
 * Loaded classes and their single instances live in static fields shared by every caller and
 * thread.
 */
package com.ixdenia.ifox.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdenia.ifox.bean.Product;
import com.ixdenia.ifox.pay.IFoxPay;
import com.ixdenia.ifox.utils.ConfigUtils;
import com.ixdenia.ifox.utils.RSAUtil;
import com.encore.libs.json.JacksonUtils;
import com.encore.libs.utils.Log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.interfaces.RSAPrivateKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field and method below is static, so the class is used through its static methods and
 * never needs an instance.
 */
public abstract class IFoxPayManager implements Serializable {

    /**
     * 此类为反射调用计费基本结构。
     */

    public static final String IFOXPAY_REFLECT_PAHT_NINEONE = "com.ixdenia.ifox.pay.nineone.NineOnePay";
    /**
     * Still loaded by initTXFInstance and reached from startPay for PAY_TYPE_SMS_TXF, despite the
     * deprecation.
     */
    @Deprecated
    public static final String IFOXPAY_REFLECT_PAHT_TXF = "com.ixdenia.ifox.pay.txf.TXFPay";
    /**
     * These names are handed to Class.forName by the initXInstance methods. A provider class must
     * exist under exactly this name and have a public no-argument constructor, because newInstance
     * builds it.
     */
    public static final String IFOXPAY_REFLECT_PATH_TAX = "com.ixdenia.ifox.pay.tax.TAXPay";
    public static final String IFOXPAY_REFLECT_PATH_TAXSP = "com.ixdenia.ifox.pay.taxsp.TAXSPPay";
    /**
     * Still used by initPay, initYnPay, startPay, onResume and onPause through initYNInstance,
     * despite the deprecation.
     */
    @Deprecated
    public static final String IFOXPAY_REFLECT_PATH_YN = "com.ixdenia.ifox.pay.yn.YNPay";
    public static final String IFOXPAY_REFLECT_PATH_LYF = "com.ixdenia.ifox.pay.lyf.LyfPay";
    /**
     * Still loaded by initWMInstance for startPay, and consulted by onDestory for PAY_TYPE_SMS_WM.
     */
    @Deprecated
    public static final String IFOXPAY_REFLECT_PATH_WM = "com.ixdenia.ifox.pay.wm.WMPay";
    public static final String IFOXPAY_REFLECT_PATH_WMSMS = "com.ixdenia.ifox.pay.wmsms.WMSmsPay";
    public static final String IFOXPAY_REFLECT_PATH_ZYF = "com.ixdenia.ifox.pay.zyf.ZYFPay";
    public static final String IFOXPAY_REFLECT_PATH_ALI = "com.ixdenia.ifox.pay.ali.AliPay";
    public static final String IFOXPAY_REFLECT_PATH_MM = "com.ixdenia.ifox.pay.mm.MMPay";
    public static final String IFOXPAY_REFLECT_PATH_CT = "com.ixdenia.ifox.pay.ct.CTPay";
    public static final String IFOXPAY_REFLECT_PATH_SP = "com.ixdenia.ifox.pay.IFoxSpPay";
    public static final String IFOXPAY_REFLECT_PATH_CYSP = "com.ixdenia.ifox.pay.cysp.CYSPPay";
    public static final String IFOXPAY_REFLECT_PATH_HXMM = "com.ixdenia.ifox.pay.hxmm.HXMMPay";
    public static final String IFOXPAY_REFLECT_PATH_CUWO = "com.ixdenia.ifox.pay.cuwo.CuWoPay";
    public static final String IFOXPAY_REFLECT_PATH_CMHE = "com.ixdenia.ifox.pay.cmhe.CMHEPay";
    public static final String IFOXPAY_REFLECT_PATH_YFT = "com.ixdenia.ifox.pay.yft.YFTPay";
    public static final String IFOXPAY_REFLECT_PATH_ML = "com.ixdenia.ifox.pay.ml.MLPay";

    /**
     * Parsed by RSAUtil.getPrivateKey and cast to RSAPrivateKey in getProductsString, where it
     * decrypts the products file; nothing else here reads it.
     */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgPOLuODKC4DRA8auTfYeU7vHiR/06OhKbuNVX2iyK+uFPQDTuZ6lqLnxSQOT8tBnceR7xpqdMF8RKpYe579mEVWUYrVdvHm/bD796rCe5rFakuq9meepNSxilFbrNwDtVbIyx+qz1j68EynObGJlhA7Q27Qpe/zVfXEJJSr9Z/iZTAqj8pRWcRINYPYgFEPsDhGx5rUXEDwfb5wnS/uCVmltcZa3be7bvHGwsCoooFSdmrhqKzVJpGMbHinUlY/qC0MvKQ6HKOPvkeT2FIX44rihIJfBIuMgtVmPytdO2v073z3vY24tNWyXmOyYbTi95lh1/wQ8j5CGqvjbrHSCrqvOdSvYQOdrA1+9cXkEJCILWSW/JS+G5NWtRKAdzGvppRu2XXVyQxyCg5I3kQWy9Z59T9QdNdcesqMuX4aIsMyMONA4Q5FTWJo4srYY61D8egNGLMGSC3bVP3HqBqggH+L9vZ7l+8ODxLiScBJGnJl/JlguMgIKD/0PfNnyiTFa+B0obCyo9NQ5GUW74/nNVC23RxBEcDku9qMFu5QSRYWpAxRtxfgLGrl0efcQfErOtp7po6bcnNvIFTvUN3ftuuPUYEnT65soiZT4jLVLUdvJIbd++WHJlMUwAzzQPbWikp+wkE7/2tGaN97upAdkcO4mX3CVWmKoBgQc43mOl5AzilcRqfMV1oGfoRXTWusy95VOe/JpM4tyUFZBWeStQ6sG94IALSBObnxj4bfXsZrDFnmkabNGudI7mYV2lfTGO7S0WHI5mwlb7h+bHChMlT3vNa5tZzGbN/QpV==";

    /**
     * 初始化方法
     */
    public static final String METHOD_INIT = "init";
    /**
     * 计费方法入口
     */
    public static final String METHOD_PAY = "pay";
    /**
     * Only the yn provider receives onResume and onPause; see the two forwarders below.
     */
    public static final String METHOD_ONRESUME = "onResume";
    /**
     * getMethod matches these names exactly, so provider classes must declare methods with this
     * spelling, including onDestory for the teardown hook.
     */
    public static final String METHOD_ONPAUSE = "onPause";
    /**
     * 退出时注销
     */
    public static final String METHOD_ONDESTORY = "onDestory";
    /**
     * 返回计费方法
     */
    public static final String METHOD_ONACTIVITYRESULT = "onActivityResult";

    /**
     * Parameter-type lists passed to getMethod, which matches declared types exactly. init (in its
     * default form) and onDestory must take a single Activity, and pay must take an Activity then
     * a Bundle.
     */
    public static Class[] DEFAULT_ARGSCLASS = new Class[]{Activity.class};
    public static Class[] PAY_ARGSCLASS = new Class[]{Activity.class, Bundle.class};
    /**
     * Uses primitive int, so a provider's onActivityResult must declare int parameters;
     * Method.invoke unboxes the Integer arguments when it calls it.
     */
    public static Class[] ACTIVITY_RESUYLT_ARGSCLASS = new Class[]{Activity.class,
            int.class,
            int.class,
            Intent.class};

    /**
     * Tag for the Log.d calls in isHasProduct, getProductMap and getProductsString.
     */
    private static final String TAG = "SmsPay";

    /**
     * Each provider has a Class field and an instance field, both null until its initXInstance
     * method loads it. Nothing in this class sets them back to null, so after a successful load
     * every caller and pay type reuses one instance per provider.
     */
    public static Class<?> mLyfClass = null;
    public static Object mLyfInstance = null;

    public static Class<?> mWMClass = null;
    public static Object mWMInstance = null;

    public static Class<?> mZYFClass = null;
    public static Object mZYFInstance = null;

    public static Class<?> mALiClass = null;
    public static Object mAliInstance = null;

    public static Class<?> mMMClass = null;
    public static Object mMMInstance = null;


    public static Class<?> mCTClass = null;
    public static Object mCTInstance = null;

    public static Class<?> mCYSPClass = null;
    public static Object mCYSPInstance = null;

    public static Class<?> mHXMMClass = null;
    public static Object mHXMMInstance = null;

    public static Class<?> mCMHEClass = null;
    public static Object mCMHEInstance = null;

    public static Class<?> mCUWOClass = null;
    public static Object mCUWOInstance = null;

    public static Class<?> mSPClass = null;
    public static Object mSPInstance = null;

    public static Class<?> mYNClass = null;
    public static Object mYNInstance = null;

    public static Class<?> mWMSMSClass = null;
    public static Object mWMSMSInstance = null;

    public static Class<?> mTAXClass = null;
    public static Object mTAXInstance = null;

    public static Class<?> mNINEONEClass = null;
    public static Object mNINEONEInstance = null;

    public static Class<?> mTXFClass = null;
    public static Object mTXFInstance = null;

    public static Class<?> mYFTClass = null;
    public static Object mYFTInstance = null;

    public static Class<?> mTAXSPClass = null;
    public static Object mTAXSPInstance = null;

    public static Class<?> mMLClass = null;
    public static Object mMLInstance = null;


    /**
     * Cache filled by getProductMap and keyed by product id string. It stays null until a parse
     * yields at least one product, so a failed load is retried on the next call.
     */
    public static Map<String, Product> mProductMap = null;


    /**
     * Work runs on a new background thread, so this returns at once. A startPay issued right after
     * may find a provider not yet initialised; startPay then loads the class itself but never
     * calls its init.
     */
    public static void initPay(final Activity activity) {
        // 获取product列表
        new Thread() {
            public void run() {
                try {
                    // All provider settings are taken from the product whose key is
                    // String.valueOf(1), that is "1"; no other product is consulted here.
                    Map<String, Product> maps = getProductMap(activity);
                    Product product = maps.get(String.valueOf(1));

                    // MM needs both an MM config and a SIM reported as SIM_MM. Its init takes the
                    // app id and app key as two Strings after the Activity, hence the three-type
                    // signature below.
                    if (product != null
                            && product.getPayConfig().getMm() != null
                            && IFoxPay.getSimNum(activity) == IFoxPay.SIM_MM) {// 初始化打开mm计费
                        Class[] MM_INIT_ARGSCLASS = new Class[]{
                                Activity.class, String.class, String.class};
                        initMMInstance(activity);
                        Product.MM mm = product.getPayConfig().getMm();
                        if (mm != null) {
                            Method method = mMMClass.getMethod(METHOD_INIT,
                                    MM_INIT_ARGSCLASS);
                            method.invoke(mMMInstance, activity, mm.getAppId(), mm.getAppKey());
                        }
                    }

                    // lyf, cmhe, cu and ct are initialised on this background thread, in this
                    // order, each through an Activity-only init. They share the outer try, so an
                    // exception from one skips every provider after it.
                    if (product != null
                            && product.getPayConfig().getLyf() != null) {// 初始化打开lyf计费
                        initLyfInstance(activity);
                        if (mLyfClass != null) {
                            Method method = mLyfClass.getMethod(METHOD_INIT,
                                    DEFAULT_ARGSCLASS);
                            method.invoke(mLyfInstance, activity);
                        }
                    }

                    if (product != null
                            && product.getPayConfig().getCmhe() != null) {// 初始化打开cmhe计费
                        initCMHEInstance(activity);
                        if (mCMHEClass != null) {
                            Method method = mCMHEClass.getMethod(METHOD_INIT,
                                    DEFAULT_ARGSCLASS);
                            method.invoke(mCMHEInstance, activity);
                        }
                    }

                    // The cu config selects the CUWO provider class, the same class startPay uses
                    // for PAY_TYPE_SMS_CUWO.
                    if (product != null
                            && product.getPayConfig().getCu() != null) {// 初始化打开cu计费
                        initCUWOInstance(activity);
                        if (mCUWOClass != null) {
                            Method method = mCUWOClass.getMethod(METHOD_INIT,
                                    DEFAULT_ARGSCLASS);
                            method.invoke(mCUWOInstance, activity);
                        }
                    }

                    if (product != null
                            && product.getPayConfig().getCt() != null) {// 初始化打开ct计费
                        initCTInstance(activity);
                        if (mCTClass != null) {
                            Method method = mCTClass.getMethod(METHOD_INIT,
                                    DEFAULT_ARGSCLASS);
                            method.invoke(mCTInstance, activity);
                        }
                    }

                    // yn, tax, yft and ml are posted to the UI thread with runOnUiThread, so their
                    // init runs later, in posting order. Each has its own try, so one failing does
                    // not stop the others.
                    if (product != null
                            && product.getPayConfig().getYn() != null) { //初始化打开yn计费
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // YN's init takes an Activity followed by two Strings, filled
                                    // from the config's app code and channel code in that order.
                                    Class[] YN_INIT_ARGSCLASS = new Class[]{
                                            Activity.class, String.class, String.class};
                                    initYNInstance(activity);
                                    Product.YN yn = product.getPayConfig().getYn();
                                    if (mYNClass != null) {
                                        Method method = mYNClass.getMethod(METHOD_INIT, YN_INIT_ARGSCLASS);
                                        method.invoke(mYNInstance, activity, yn.getAppCode(), yn.getChannelCode());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    if (product != null
                            && product.getPayConfig().getTax() != null) { //初始化打开tax计费
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    initTAXInstance(activity);
                                    if (mTAXClass != null) {
                                        Method method = mTAXClass.getMethod(METHOD_INIT, DEFAULT_ARGSCLASS);
                                        method.invoke(mTAXInstance, activity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (product != null
                            && product.getPayConfig().getYft() != null) { //初始化打开yft计费
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // YFT's init also takes an Activity and two Strings, here the
                                    // config's appid and pupChannelId.
                                    Class[] YFT_INIT_ARGSCLASS = new Class[]{
                                            Activity.class, String.class, String.class};
                                    initYFTInstance(activity);
                                    Product.YFT yft = product.getPayConfig().getYft();
                                    if (mYFTClass != null) {
                                        Method method = mYFTClass.getMethod(METHOD_INIT, YFT_INIT_ARGSCLASS);
                                        method.invoke(mYFTInstance, activity, yft.getAppid(), yft.getPupChannelId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (product != null
                            && product.getPayConfig().getMl() != null) { //初始化打开ml计费
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    initMLInstance(activity);
                                    if (mMLClass != null) {
                                        Method method = mMLClass.getMethod(METHOD_INIT, DEFAULT_ARGSCLASS);
                                        method.invoke(mMLInstance, activity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Errors from getProductMap, from reflection, or thrown inside a provider's
                    // init and wrapped by invoke are only printed; initPay reports nothing back to
                    // its caller.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 初始化打开yn计费
     *
     * @param activity
     */
    public static void initYnPay(final Activity activity) {
        // Does the same work as initPay's yn block, but runs on the calling thread instead of
        // posting to the UI thread, and reads the same product "1".
        try {
            // getProductMap returns the cached map when there is one, so calling this after
            // initPay does not read the file again.
            Map<String, Product> maps = getProductMap(activity);
            Product product = maps.get(String.valueOf(1));
            if (product != null
                    && product.getPayConfig().getYn() != null) { //初始化打开yn计费
                Class[] YN_INIT_ARGSCLASS = new Class[]{
                        Activity.class, String.class, String.class};
                initYNInstance(activity);
                Product.YN yn = product.getPayConfig().getYn();
                if (mYNClass != null) {
                    Method method = mYNClass.getMethod(METHOD_INIT, YN_INIT_ARGSCLASS);
                    method.invoke(mYNInstance, activity, yn.getAppCode(), yn.getChannelCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads and constructs the class only while mLyfClass is null, so repeated calls reuse one
     * instance. If forName throws, both fields stay null. If forName succeeds but newInstance
     * throws, the class field is set while the instance stays null, and later calls do not try
     * again. Every initXInstance method below follows this pattern.
     */
    public static void initLyfInstance(Activity activity) {
        try {
            if (mLyfClass == null) {
                mLyfClass = Class.forName(IFOXPAY_REFLECT_PATH_LYF);
                mLyfInstance = mLyfClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded on demand by startPay; onDestory forwards to it once it is loaded. initPay has no wm
     * step.
     */
    public static void initWMInstance(Activity activity) {
        try {
            if (mWMClass == null) {
                mWMClass = Class.forName(IFOXPAY_REFLECT_PATH_WM);
                mWMInstance = mWMClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only startPay loads zyf. isHasProduct counts a zyf config, but initPay has no zyf step.
     */
    public static void initZYFInstance(Activity activity) {
        try {
            if (mZYFClass == null) {
                mZYFClass = Class.forName(IFOXPAY_REFLECT_PATH_ZYF);
                mZYFInstance = mZYFClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only startPay loads this provider, for PAY_TYPE_ALIPAY. isHasProduct decides its
     * availability from ConfigUtils.getIsHasAliPay rather than from the product config.
     */
    public static void initALiInstance(Activity activity) {
        try {
            if (mALiClass == null) {
                mALiClass = Class.forName(IFOXPAY_REFLECT_PATH_ALI);
                mAliInstance = mALiClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initPay before the MM init, and from startPay when MM is still unloaded.
     */
    public static void initMMInstance(Activity activity) {
        try {
            if (mMMClass == null) {
                mMMClass = Class.forName(IFOXPAY_REFLECT_PATH_MM);
                mMMInstance = mMMClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from initPay's ct step and from startPay.
     */
    public static void initCTInstance(Activity activity) {
        try {
            if (mCTClass == null) {
                mCTClass = Class.forName(IFOXPAY_REFLECT_PATH_CT);
                mCTInstance = mCTClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded only by startPay; onDestory forwards to it once it is loaded.
     */
    public static void initCYSPInstance(Activity activity) {
        try {
            if (mCYSPClass == null) {
                mCYSPClass = Class.forName(IFOXPAY_REFLECT_PATH_CYSP);
                mCYSPInstance = mCYSPClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initHXMMInstance(Activity activity) {
        try {
            if (mHXMMClass == null) {
                mHXMMClass = Class.forName(IFOXPAY_REFLECT_PATH_HXMM);
                mHXMMInstance = mHXMMClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initPay's cmhe step and from startPay.
     */
    public static void initCMHEInstance(Activity activity) {
        try {
            if (mCMHEClass == null) {
                mCMHEClass = Class.forName(IFOXPAY_REFLECT_PATH_CMHE);
                mCMHEInstance = mCMHEClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initPay's cu step and from startPay for PAY_TYPE_SMS_CUWO.
     */
    public static void initCUWOInstance(Activity activity) {
        try {
            if (mCUWOClass == null) {
                mCUWOClass = Class.forName(IFOXPAY_REFLECT_PATH_CUWO);
                mCUWOInstance = mCUWOClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded only by startPay; onDestory forwards to it once it is loaded.
     */
    public static void initSPInstance(Activity activity) {
        try {
            if (mSPClass == null) {
                mSPClass = Class.forName(IFOXPAY_REFLECT_PATH_SP);
                mSPInstance = mSPClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from initPay on the UI thread, from initYnPay and from startPay. The null check
     * keeps whichever instance is created first.
     */
    public static void initYNInstance(Activity activity) {
        try {
            if (mYNClass == null) {
                mYNClass = Class.forName(IFOXPAY_REFLECT_PATH_YN);
                mYNInstance = mYNClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded only by startPay; onDestory forwards to it once it is loaded.
     */
    public static void initWMSMSInstance(Activity activity) {
        try {
            if (mWMSMSClass == null) {
                mWMSMSClass = Class.forName(IFOXPAY_REFLECT_PATH_WMSMS);
                mWMSMSInstance = mWMSMSClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initPay's UI-thread tax step and from startPay.
     */
    public static void initTAXInstance(Activity activity) {
        try {
            if (mTAXClass == null) {
                mTAXClass = Class.forName(IFOXPAY_REFLECT_PATH_TAX);
                mTAXInstance = mTAXClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initNINEONEInstance(Activity activity) {
        try {
            if (mNINEONEClass == null) {
                mNINEONEClass = Class.forName(IFOXPAY_REFLECT_PAHT_NINEONE);
                mNINEONEInstance = mNINEONEClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initTXFInstance(Activity activity) {
        try {
            if (mTXFClass == null) {
                mTXFClass = Class.forName(IFOXPAY_REFLECT_PAHT_TXF);
                mTXFInstance = mTXFClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initPay's UI-thread yft step and from startPay.
     */
    public static void initYFTInstance(Activity activity) {
        try {
            if (mYFTClass == null) {
                mYFTClass = Class.forName(IFOXPAY_REFLECT_PATH_YFT);
                mYFTInstance = mYFTClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded only by startPay; onDestory forwards to it once it is loaded.
     */
    public static void initTAXSPInstance(final Activity activity) {
        try {
            if (mTAXSPClass == null) {
                mTAXSPClass = Class.forName(IFOXPAY_REFLECT_PATH_TAXSP);
                mTAXSPInstance = mTAXSPClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initPay's UI-thread ml step and from startPay.
     */
    public static void initMLInstance(Activity activity) {
        try {
            if (mMLClass == null) {
                mMLClass = Class.forName(IFOXPAY_REFLECT_PATH_ML);
                mMLInstance = mMLClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有请求计费，都是在此处完成。
     *
     * @param activity
     * @param bundle
     * @param payType
     */
    public static void startPay(Activity activity, Bundle bundle, int payType) {

        // Each case loads its provider on first use, looks up its public pay(Activity, Bundle)
        // method and calls it with the caller's bundle. A payType that matches no case does
        // nothing. Loading here never runs the provider's init; only initPay and initYnPay do
        // that.
        try {
            switch (payType) {
                case IFoxPay.PAY_TYPE_SMS_MM: // mm
                    // If loading fails, the class field is still null, so getMethod throws
                    // NullPointerException and the catch below finishes the activity.
                    if (mMMClass == null) {
                        initMMInstance(activity);
                    }
                    // getMethod finds only public methods, inherited ones included. A provider
                    // whose pay is not public throws NoSuchMethodException into the catch.
                    Method method = mMMClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method.invoke(mMMInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_ZYF: // zyf
                    if (mZYFClass == null) {
                        initZYFInstance(activity);
                    }
                    Method method2 = mZYFClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method2.invoke(mZYFInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_LEYI: // lyf
                    if (mLyfClass == null) {
                        initLyfInstance(activity);
                    }
                    Method method3 = mLyfClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method3.invoke(mLyfInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_WM: // wm
                    if (mWMClass == null) {
                        initWMInstance(activity);
                    }
                    Method method4 = mWMClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method4.invoke(mWMInstance, activity, bundle);
                    break;
                // Pay type PAY_TYPE_ALIPAY uses the same reflective pay call as the SMS providers;
                // only the class loaded differs.
                case IFoxPay.PAY_TYPE_ALIPAY: // ali
                    if (mALiClass == null) {
                        initALiInstance(activity);
                    }
                    Method method5 = mALiClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method5.invoke(mAliInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_CT: // ct
                    if (mCTClass == null) {
                        initCTInstance(activity);
                    }
                    Method method6 = mCTClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method6.invoke(mCTInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_CYSP: // cysp
                    if (mCYSPClass == null) {
                        initCYSPInstance(activity);
                    }
                    Method method7 = mCYSPClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method7.invoke(mCYSPInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_HXMM: // hxmm
                    if (mHXMMClass == null) {
                        initHXMMInstance(activity);
                    }
                    Method method8 = mHXMMClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method8.invoke(mHXMMInstance, activity, bundle);
                    break;
                // The cu provider, the same instance initPay starts when the product has a cu
                // config.
                case IFoxPay.PAY_TYPE_SMS_CUWO: // cu
                    if (mCUWOClass == null) {
                        initCUWOInstance(activity);
                    }
                    Method method9 = mCUWOClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method9.invoke(mCUWOInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_CMHE: // cmhe
                    if (mCMHEClass == null) {
                        initCMHEInstance(activity);
                    }
                    Method method10 = mCMHEClass.getMethod(METHOD_PAY,
                            PAY_ARGSCLASS);
                    method10.invoke(mCMHEInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_SP: // sp
                    if (mSPClass == null) {
                        initSPInstance(activity);
                    }
                    Method method11 = mSPClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method11.invoke(mSPInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_YN: // yn
                    if (mYNClass == null) {
                        initYNInstance(activity);
                    }
                    Method method12 = mYNClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method12.invoke(mYNInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_WMSMS: // wmsms
                    if (mWMSMSClass == null) {
                        initWMSMSInstance(activity);
                    }
                    Method method13 = mWMSMSClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method13.invoke(mWMSMSInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_TAX: // tax
                    if (mTAXClass == null) {
                        initTAXInstance(activity);
                    }
                    Method method14 = mTAXClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method14.invoke(mTAXInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_NINEONE: // nineone
                    if (mNINEONEClass == null) {
                        initNINEONEInstance(activity);
                    }
                    Method method15 = mNINEONEClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method15.invoke(mNINEONEInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_TXF: // txf
                    if (mTXFClass == null) {
                        initTXFInstance(activity);
                    }
                    Method method16 = mTXFClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method16.invoke(mTXFInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_YFT: // yft
                    if (mYFTClass == null) {
                        initYFTInstance(activity);
                    }
                    Method method17 = mYFTClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method17.invoke(mYFTInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_TAXSP: // taxsp
                    if (mTAXSPClass == null) {
                        initTAXSPInstance(activity);
                    }
                    Method method18 = mTAXSPClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method18.invoke(mTAXSPInstance, activity, bundle);
                    break;
                case IFoxPay.PAY_TYPE_SMS_ML: // ml
                    if (mMLClass == null) {
                        initMLInstance(activity);
                    }
                    Method method19 = mMLClass.getMethod(METHOD_PAY, PAY_ARGSCLASS);
                    method19.invoke(mMLInstance, activity, bundle);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends with the passed activity finished: a missing class, a missing
            // method, or an exception thrown inside the provider's pay and wrapped by invoke.
            // Callers see the activity close rather than an exception.
            activity.finish();
        }
    }

    /**
     * Forwards only for yn, and only once its class is loaded. For any other pay type, or before
     * loading, nothing happens. A failure finishes the activity, as in startPay.
     */
    public static void onResume(Activity activity, int payType) {
        try {
            switch (payType) {
                case IFoxPay.PAY_TYPE_SMS_YN: // yn，代理该方法
                    if (mYNClass != null) {
                        Method method = mYNClass.getMethod(METHOD_ONRESUME,
                                DEFAULT_ARGSCLASS);
                        method.invoke(mYNInstance, activity);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    /**
     * Mirrors onResume, calling the provider's onPause(Activity) under the same yn-only and
     * loaded-only conditions.
     */
    public static void onPause(Activity activity, int payType) {
        try {
            switch (payType) {
                case IFoxPay.PAY_TYPE_SMS_YN: // yn，代理该方法
                    if (mYNClass != null) {
                        Method method = mYNClass.getMethod(METHOD_ONPAUSE,
                                DEFAULT_ARGSCLASS);
                        method.invoke(mYNInstance, activity);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    /**
     * 将onDestory转发给对应的计费实例
     */
    public static void onDestory(Activity activity, int payType) {
        // Calls onDestory(Activity) on the provider chosen by payType, skipping providers not yet
        // loaded. Pay types with no case here, such as ct, tax, yft or ml, get no call.
        try {
            switch (payType) {
                case IFoxPay.PAY_TYPE_SMS_MM:
                    if (mLyfClass != null) {
                        Method method = mLyfClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mLyfInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_LEYI: // lyf
                    if (mLyfClass != null) {
                        Method method = mLyfClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mLyfInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_WM: // wm
                    if (mWMClass != null) {
                        Method method = mWMClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mWMInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_CYSP: // cysp
                    if (mCYSPClass != null) {
                        Method method = mCYSPClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mCYSPInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_SP: // sp
                    if (mSPClass != null) {
                        Method method = mSPClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mSPInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_HXMM: // hxmm
                    if (mHXMMClass != null) {
                        Method method = mHXMMClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mHXMMInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_WMSMS: // wmsms
                    if (mWMSMSClass != null) {
                        Method method = mWMSMSClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mWMSMSInstance, activity);
                    }
                    break;
                case IFoxPay.PAY_TYPE_SMS_TAXSP: // taxsp
                    if (mTAXSPClass != null) {
                        Method method = mTAXSPClass.getMethod(
                                METHOD_ONDESTORY, DEFAULT_ARGSCLASS);
                        method.invoke(mTAXSPInstance, activity);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Finishing here also applies during teardown, so a provider whose onDestory throws
            // still ends with the activity finished.
            activity.finish();
        }

    }

    /**
     * 将onActivityResult的结果转发给对应的计费实例
     */
    public static void onActivityResult(Activity activity,
                                        int requestCode, int resultCode, Intent data, int payType) {
        // Only lyf receives results. requestCode and resultCode are boxed for invoke and unboxed
        // into the provider's int parameters, and data is passed on as given, null included.
        try {
            switch (payType) {
                case IFoxPay.PAY_TYPE_SMS_LEYI: // lyf
                    if (mLyfClass != null) {
                        Method method = mLyfClass.getMethod(
                                METHOD_ONACTIVITYRESULT,
                                ACTIVITY_RESUYLT_ARGSCLASS);
                        method.invoke(mLyfInstance, activity, requestCode,
                                resultCode, data);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    /**
     * 判断对指定计费点是否有列表，列表中是否有支付方式
     *
     * @param activity
     * @param pointId
     * @return
     */
    public static boolean isHasProduct(Activity activity, int pointId) {

        // The map is loaded lazily. getProductMap can still return null, which the null and size
        // checks below treat as having no product.
        if (mProductMap == null) {
            mProductMap = getProductMap(activity);
        }
        Log.d(TAG, "isHasProduct()");
        boolean flag = false;
        // The SIM is read before the product lookup, so it is queried even when no product
        // matches.
        int sim = IFoxPay.getSimNum(activity);
        if (mProductMap != null && mProductMap.size() > 0) {
            // The key is the point id as a string; pointId 5 looks up "5". A missing product, or
            // one without a pay config, leaves flag false.
            Product product = mProductMap.get(String.valueOf(pointId));
            if (product != null && product.getPayConfig() != null) {
                // Carrier configs count only for the matching SIM. A product with just an mm
                // config gives true on a SIM_MM device and false on a SIM_CU one. A SIM value
                // matching no case checks none of the three.
                switch (sim) {
                    case IFoxPay.SIM_MM: // mm
                        if (product.getPayConfig().getMm() != null)
                            flag = true;
                        break;
                    case IFoxPay.SIM_CU:
                        if (product.getPayConfig().getCu() != null)
                            flag = true;
                        break;
                    case IFoxPay.SIM_CT: // 电信
                        if (product.getPayConfig().getCt() != null)
                            flag = true;
                        break;
                }

                // These checks apply whatever the SIM, so any one of them sets the result to true.
                // Example: on SIM_CU with mm and lyf configs, the switch leaves false, then the
                // lyf check sets true.
                if (product.getPayConfig().getLyf() != null)
                    flag = true;
                if (product.getPayConfig().getWm() != null)
                    flag = true;
                if (product.getPayConfig().getZyf() != null)
                    flag = true;

                if (product.getPayConfig().getCysp() != null)
                    flag = true;

                // This depends on app config, not on the product. Once the product has a pay
                // config, this alone can make the result true.
                if (ConfigUtils.getIsHasAliPay(activity))
                    flag = true;
                if (product.getPayConfig().getCmhe() != null)
                    flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取Map
     *
     * @param activity
     * @return
     */
    public static synchronized Map<String, Product> getProductMap(Activity activity) {
        // synchronized on the class, so when two first calls overlap, one parses and the other
        // then returns the cached map.
        Log.d(TAG, "get product map..");

        Map<String, Product> productHashMap = null;
        if (mProductMap != null) {
            Log.d(TAG, "mProductMap not null return data");
            return mProductMap;
        } else {
            String productsStr = getProductsString(activity);
            // A null or empty decrypted string returns null without touching the cache.
            if (productsStr != null && !productsStr.equals("")) {

                List<Product> productList = JacksonUtils.shareJacksonUtils().parseJson2List(productsStr, Product.class);
                // A null or empty list also returns null and leaves mProductMap null, so the next
                // call reads and decrypts the file again.
                if (productList != null && productList.size() > 0) {
                    productHashMap = new HashMap<String, Product>();
                    for (int i = 0; i < productList.size(); i++) {
                        Product product = productList.get(i);
                        // Entries whose getProduct() is null are skipped. When two entries share
                        // an id, the later one in the list replaces the earlier one.
                        if (product.getProduct() != null)
                            productHashMap.put(product.getProduct().getId(), product);
                    }
                    // The cache is set only here. If every entry was skipped, it holds an empty
                    // map, which isHasProduct's size check treats as no product and which
                    // initPay's lookup of "1" turns into a null product.
                    mProductMap = productHashMap;
                }
            }
            return productHashMap;
        }

    }

    /**
     * 读取并解密产品配置文件
     */
    public static String getProductsString(Activity activity) {
        Log.d(TAG, "getProductsString..");
        try {
            // The file is read through the application context, not through the activity itself.
            String file = ConfigUtils.readFile(
                    activity.getApplicationContext(), "products", true);
            // The key constant is parsed again on every call; no parsed key is kept.
            RSAPrivateKey privateKey = (RSAPrivateKey) RSAUtil
                    .getPrivateKey(PRIVATE_KEY);
            String productstring = RSAUtil.decrypt(file, privateKey);
            // An empty result, or any exception from reading, key parsing or decryption, ends in
            // null, which getProductMap treats as no products.
            if (productstring != null && !productstring.equals("")) {
                return productstring;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
