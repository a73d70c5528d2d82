/*
 * Hosts the Cocos2d-x game in an Android activity and connects it to the IFox payment SDK, the
 * TCAgent analytics agent and crash reporting. onCreate stores the activity in a static field,
 * then starts the SDKs and native crash capture, in that order. payMoney maps an item name to a
 * product id and opens the IFox charge page. Its listener reports the outcome back through the
 * static native pay methods.
 */
package com.obnenor.crazyVegetable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixdenia.ifox.IFox;
import com.ixdenia.ifox.callback.ChargeListener;
import com.ixdenia.ifox.callback.InitCallBack;
import com.ixdenia.ifox.setting.KeyConstants;
import com.tendcloud.tenddata.TCAgent;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.NativeCrashManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CrazyVegetable extends Cocos2dxActivity {
	// CP 在平台申请的应用Key
		private static String mKey = "YOUR_APP_KEY";
		// CP 在平台申请的应用密钥
		private static String mAppSecrect = "YOUR_APP_SECRET";
	public String valueName;
	public int money;
	/**
	 * Set in onCreate and never cleared here, so getInstance and getContext return null until
	 * onCreate first runs.
	 */
	public static Context STATIC_REF = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        STATIC_REF = this;
        initSdkProxy();
        initTakingData();
        // Must run before setUpBreakpad, because it fills Constants.FILES_PATH, which is passed to
        // the native crash handler.
        Constants.loadFromContext( this );
   	    setUpBreakpad(Constants.FILES_PATH);
   	    NativeCrashManager.handleDumpFiles(this, "00000000000000000000000000000000");
        
        
    }
static {
	// Runs when the class loads, so the native methods below can be resolved before onCreate calls
	// setUpBreakpad.
	System.loadLibrary("cocos2dcpp");
}
public static Object getInstance() {
	return STATIC_REF;
}

public static Context getContext() {
	return STATIC_REF;
}
 
private void initSdkProxy() {
    // Both callbacks are empty, so an initialisation failure is ignored and payMoney can still be
    // called.
    IFox.init(this, mKey, mAppSecrect, new InitCallBack() {
        
        @Override
        public void onSuccess() {
            
        }
        
        @Override
        public void onFail(String msg) {
            
        }
    });
}
private void initTakingData(){
	TCAgent.init(this);
		
	
}

@Override
protected void onPause() {
	super.onPause();
}

@Override
protected void onResume() {
    super.onResume();
    // Called on every resume, so crash registration repeats each time the activity comes back to
    // the foreground.
    CrashManager.register(this,  "00000000000000000000000000000000");
}

@Override
protected void onDestroy() {
	super.onDestroy();
	
}

@Override
public Cocos2dxGLSurfaceView onCreateView() {
	// Asks for 5, 6 and 5 bits of red, green and blue, no alpha, a 16-bit depth buffer and an
	// 8-bit stencil buffer.
	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	// create a stencil buffer
	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

	return glSurfaceView;
}
public static native void payFail();
public static native void paySuccess(int money,java.lang.String valueName);
public static native void payForAddMoveSuccess();
public static native void payForJihuoAllGuankiaSuccess();
public void payMoney(int money,String valueName){
	this.valueName=valueName;
	this.money=money;
	// A name that matches none of the literals below keeps id 1. valueName must be non-null, or
	// equals throws.
	int pid = 1;
if(valueName.equals("2000金币"))
{
	pid = 1;
}
else if(valueName.equals("5000金币"))
{
	pid = 2;
}
else if(valueName.equals("9000金币"))
{
	pid = 3;
}
else if(valueName.equals("18000金币"))
{	
	pid = 4;
}
else if(valueName.equals("35000金币"))
{
	pid = 5;
}
else if(valueName.equals("60000金币"))
{
	pid = 6;
}
else if(valueName.equals("激活所有关卡"))
{
	pid = 7;
}
else if(valueName.equals("激活9步"))
{
	pid = 8;
}

Log.i("CrazyVegetable", Integer.toString(pid));

Bundle dataBundle = new Bundle();
dataBundle.putString(KeyConstants.INTENT_DATA_KEY_EXTRA, "sn=0668");
// Sends the id chosen above; for example, "9000金币" sends pid 3.
dataBundle.putInt(KeyConstants.INTENT_DATA_KEY_PID, pid);
	IFox.chargePage(this, dataBundle, new ChargeListener() {
	    
	    @Override
	    public void onSuccess(Bundle bundle) {
	    	// The two unlock items each have their own native callback. Every coin pack goes
	    	// through paySuccess with the values passed to this call.
	    	if(valueName.equals("激活9步"))
	    	{
	    		payForAddMoveSuccess();
	    	}
	    	else if(valueName.equals("激活所有关卡"))
	    	{
	    		payForJihuoAllGuankiaSuccess();
	    	}
	    	else{
	    		paySuccess(money,valueName);
	    	}
	    	Toast.makeText(CrazyVegetable.this, "支付成功", Toast.LENGTH_SHORT).show();
	    }
	    
	    @Override
	    public void onFail(String msg) {
	    	// Failure and cancel both report payFail; only the toast text differs.
	    	payFail();
	        Toast.makeText(CrazyVegetable.this, "支付失败:" + msg, Toast.LENGTH_SHORT).show();
	    }

		@Override
		public void onCancel() {
			payFail();
	        Toast.makeText(CrazyVegetable.this, "支付取消", Toast.LENGTH_SHORT).show();
		}
	});
	
}
public void takingData(String dataStr){
	TCAgent.onEvent(this, dataStr);
}
public void exitGame(){
	// Ends the process at once with status 0, without finishing the activity.
	System.exit(0);
}
public boolean isMusic(){
	return true;
}
public void moreGame(){
	Uri uri = Uri.parse("http://wapgame.189.cn");
	Intent it = new   Intent(Intent.ACTION_VIEW,uri);
	startActivity(it);
}
private native void setUpBreakpad(String path);
private native void nativeCrash();

}
