/*
 * Process-wide static fields through which SDK classes pass login, token, registration, float
 * window, splash and popup state to each other. Values last only for the life of the process and
 * start from the defaults written here.
 */
package com.solnevio.sdk.bean;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UConfigs {

	//以下为全局静态变量 在各类之间获取和传递值
	public static String userName="";
	/**
	 * AutoLoginDialog.show overwrites this with the token stored for userName before verifying it.
	 */
	public static String token="";
	/**
	 * Boxed Boolean: if it is set to null, any read that unboxes it throws NullPointerException.
	 */
	public static Boolean isAutoLogin=true;
	public static String onekeyUserName="";
	public static String onekeyPassword="";
	public static Boolean isOneKeyRegist=false;
	public static Boolean isOneKeyAccount=false;

	public static String ExitGame_ADImageUrl="";
	public static String ExitGame_Url="";

	public static Boolean isFloatOpen=false;
	public static Boolean enterH5WebView=false;
	public static Boolean floatMove=false;
	public static Boolean isDown=false;
	public static int autoLogin=1;

	public static boolean isAccountExist = false;
	public static boolean isInit = false;
	public static boolean isClick = false;

	public static String splashFileName;
	public static String splashUrl;
	public static int showFloat;
	public static int flashType = 0;
	public static int redDotStatus = 0;
	public static byte[] gifSplashByte;
	public static Bitmap pngSplashBitmap;
	public static List<Map<String, Object>> data;
	public static JSONArray floatTipsList;
	public static int screenOrientation;
	public static int webviewProgress;
	public static String floatTipsContent;
	public static String floatTipsUrl;
	public static String popupUrl;
	public static String reportUrl;
	public static int reqSecond;
	public static String aliPayUrl;
	public static String privatekey;
	/**
	 * When non-null, ADTextDialog hands this list to Utils.doShowADDialog both when it dismisses
	 * and when it skips showing itself.
	 */
	public static JSONArray popupList;
	public static JSONArray exitPopupList;
	public static int openAutoReg = 0;
	public static int isCpl = 0;
	public static int onlineStatSecond = 0;
	public static int openOtherReg=0;
}
