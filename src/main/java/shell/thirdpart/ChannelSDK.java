/*
 * Defines the contract each channel adapter fills in: abstract hooks that mirror Activity
 * lifecycle and input callbacks, plus init, login, logout, user-data reporting, payment, sharing
 * and a generic call keyed by interface id. The abstract members have no default bodies, so a
 * concrete subclass must implement every one. The static native methods carry data the other way,
 * from Java into native code: account changes, share results, fatigue info, device messages and
 * common messages.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class ChannelSDK {
	/*系统生命周期*/
	public abstract void onCreate(Activity activity);
	public abstract void onAttachedToWindow();
	public abstract void onDetachedFromWindow();
	public abstract void onStart(Activity activity);
	public abstract void onPause(Activity activity);
	public abstract void onResume(Activity activity);
	public abstract void onStop(Activity activity);
	public abstract void onDestroy(Activity activity);
	public abstract void onRestart(Activity activity);
	public abstract void onBackPressed();
	public abstract boolean onKeyDown(Activity activity, int keyCode,KeyEvent event);
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);
	/**
	 * Unlike onActivityResult, it takes no Activity and returns a boolean.
	 */
	public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent intent);
	public abstract void onSaveInstanceState(Bundle outState);
	public abstract void onRestoreInstanceState(Bundle savedInstanceState);
	public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);
	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public abstract void onNewIntent(Activity activity, Intent intent);
	/*初始化*/
	public abstract void init(Activity activity, Bundle savedInstanceState);
	/**
	 * Static native, so it is implemented in the loaded native library and any adapter can call it
	 * without an instance.
	 */
	public static native void accountChange();
	/*获取渠道号*/
	public abstract String getChannelId(Activity activity);
	
	/*登录*/
	public abstract void login(Activity activity, int channelId);
	public abstract void logout(Activity activity);
	public abstract String getUserId();
	public static native void setAccountString(String accountString);
	/*提交扩展数据*/
	public abstract void submitUserInfo(Activity activity, int type, 
			String username,
			String userId, 
			String accountId, 
			String level, 
			int coin, 
			int vip, 
			String serverName, 
			String createRoleTime);
	/*支付*/
	public abstract void pay(Activity activity,
			String orderId,
			String productId, 
			int id, 
			String name, 
			int num);
	/*分享*/
	public abstract void shareByType(int interface_id, String title, String params);
	/**
	 * Passes a share result and its share id to native code.
	 */
	public static native void sendLuaShareResult(String result, String shareId);
	public static native void sendFatigueInfo(int code, String message);
	/*---------------------------------------------通用接口-----------------------------------------*/
	public abstract int commonInterfaceFun(int interface_id, String title);
	
	public static native void setDeviceMsg(String msg);
	public abstract boolean forceUpdate();
	/**
	 * Returns a String from native code for an interface id and title, the opposite direction from
	 * commonInterfaceFun.
	 */
	public static native String sendCommonMsgToClient(int interface_id, String title);
	
	public abstract void specialFunctionForChannel(String interface_name, int interface_id, String title);
}
