/*
 * Base for a login and payment SDK adapter that reports each outcome back to Lua. Subclasses
 * implement the abstract account, payment and role calls, then call the matching on*Result method.
 * That method builds a JSON object of result, message, trace and, when given, parsed info, and
 * passes its string to the stored Lua function on the GL thread. Handler setters keep one retained
 * Lua function per slot, with 0 meaning none. Lifecycle and input hooks default to doing nothing,
 * except onCreate, which must store the activity first. Runtime storage permissions are requested
 * in checkAndRequestPermission, and once they are granted the saved init result is replayed
 * through onInitResult.
 */
package com.ralvarex.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class SDKWrapper {

    /**
     * Lua function ids retained through Cocos2dxLuaJavaBridge; 0 means no callback, and each
     * result method skips the Lua call in that case.
     */
    protected int mInitHandler = 0;
    protected int mLoginHandler = 0;
    protected int mLogoutHandler = 0;
    protected int mSwitchAccountHandler = 0;
    protected int mExitHandler = 0;
    protected int mPayHandler = 0;
    protected int mLastLevel = 0;

    /**
     * Counts permission requests issued; request n uses code 9527 + n, so after two requests codes
     * 9527 and 9528 are accepted and the range checked is [9527, 9529).
     */
    protected int mRequestPermissionsCount = 0;

    private static final int CODE_FOR_WRITE_PERMISSION = 9527;

    protected String mLoginUID = "";
    /**
     * mInitResult, mInitMessage and mInitTrace are not assigned in this class;
     * onRequestPermissionsResult replays whatever a subclass stored in them through onInitResult.
     */
    protected String mInitResult = "";
    protected String mInitMessage = "";
    protected String mInitTrace = "";
    protected String mOppoSource = "";
    protected String mUserName = "";
    /**
     * Holds the info string of the last successful login, written by onLoginResult.
     */
    protected String mLastLoginedInfo = "";
    protected String mLastRoleInfo = "";

    protected boolean mIsLogined = false;
    protected boolean mIsLogouted = false;
    /**
     * Only onInitResult changes these in this class: it clears mIsIniting and sets mIsInited
     * whatever the result.
     */
    protected boolean mIsIniting = false;
    protected boolean mIsInited = false;

    /**
     * Set by onCreate; every dialog, permission check and thread hop uses it, so it must be set
     * before any of them.
     */
    protected AppActivity mActivity = null;

    /**
     * Package-private, so subclasses have to be declared in this package.
     */
    SDKWrapper() {
    }

    public abstract String getChannelName();

    public abstract void init();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(String strJsonContent);

    public abstract void setGameRoleInfo(String _content);

    /**
     * Default exit asks for confirmation: the positive button only closes the dialog, the neutral
     * one calls PlatformHandler.exit(), and back or an outside tap cancels it. It never calls
     * onExitResult.
     */
    public void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("退出确认");
        builder.setMessage("现在还早，要不要再玩一会？");
        builder.setCancelable(true);
        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlatformHandler.exit();
            }
        });
        builder.show();
    }

    public void finish() {
    }

    /**
     * Releasing the old function before retaining the new one keeps one retained reference per
     * slot.
     */
    public void setInitHandler(final int handler) {
        if (mInitHandler != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mInitHandler);
        }
        mInitHandler = handler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(mInitHandler);
    }

    public void setLoginHandler(final int handler) {
        if (mLoginHandler != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLoginHandler);
        }
        mLoginHandler = handler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(mLoginHandler);
    }

    public void setLogoutHandler(final int handler) {
        if (mLogoutHandler != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLogoutHandler);
        }
        mLogoutHandler = handler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(mLogoutHandler);
    }

    public void setSwitchAccountHandler(final int handler) {
        if (mSwitchAccountHandler != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mSwitchAccountHandler);
        }
        mSwitchAccountHandler = handler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(mSwitchAccountHandler);
    }

    public void setExitHandler(final int handler) {
        if (mExitHandler != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mExitHandler);
        }
        mExitHandler = handler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(mExitHandler);
    }

    public void setPayHandler(final int handler) {
        if (mPayHandler != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mPayHandler);
        }
        mPayHandler = handler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(mPayHandler);
    }

    /**
     * result must be non-null, since equals is called on it. On "fail" a dialog is shown on the UI
     * thread and its button only closes it; the Lua handler is still called for failures.
     */
    public void onInitResult(final String result, final String message, final String trace) {
        mIsIniting = false;
        mIsInited = true;
        Log.e("SDKManager", "onInitResult -- result: " + result + "  message: " + message + "  trace: " + trace + "_____" + mInitHandler);
        if (result.equals("fail")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(mActivity)
                            .setTitle("初始化")
                            .setMessage("游戏初始化失败！")
                            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            });
        }
        // Checked again inside the task because the field is read afresh when the GL thread runs
        // it, and may have been replaced by then.
        if (mInitHandler == 0)
            return;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mInitHandler == 0)
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", result);
                    object.put("message", message);
                    object.put("trace", trace);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mInitHandler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On "success" the info string is kept in mLastLoginedInfo before the hop to the GL thread.
     * info must be "" or a JSON object string: "" leaves out the info key, and anything unparsable
     * throws JSONException, which is printed, and the Lua callback is skipped.
     */
    public void onLoginResult(final String result, final String message, final String trace, final String info) {
        Log.e("SDKManager", "onLoginResult -- result: " + result + "  message: " + message + "  trace: " + trace + "  info: " + info + "_____" + mLoginHandler);
        if (result.equals("success")) {
            mLastLoginedInfo = info;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mLoginHandler == 0)
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", result);
                    if (!info.equals("")) {
                        object.put("info", new JSONObject(info));
                    }
                    object.put("message", message);
                    object.put("trace", trace);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLoginHandler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same payload as login but without info; the handler is read on the GL thread, so the one
     * registered at run time receives it.
     */
    public void onLogoutResult(final String result, final String message, final String trace) {
        Log.e("SDKManager", "onLogoutResult -- result: " + result + "  message: " + message + "  trace: " + trace + "_____" + mLogoutHandler);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mLogoutHandler == 0)
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", result);
                    object.put("message", message);
                    object.put("trace", trace);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLogoutHandler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike login, a successful switch does not update mLastLoginedInfo.
     */
    public void onSwitchAccountResult(final String result, final String message, final String trace, final String info) {
        Log.e("SDKManager", "onSwitchAccountResult -- result: " + result + "  message: " + message + "  trace: " + trace + "  info: " + info + "_____" + mSwitchAccountHandler);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mSwitchAccountHandler == 0)
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", result);
                    if (!info.equals("")) {
                        object.put("info", new JSONObject(info));
                    }
                    object.put("message", message);
                    object.put("trace", trace);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mSwitchAccountHandler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A "fail" result returns before any Lua call, so the exit callback only ever sees other
     * results.
     */
    public void onExitResult(final String result, final String message, final String trace) {
        Log.e("SDKManager", "onExitResult -- result: " + result + "  message: " + message + "  trace: " + trace + "_____" + mExitHandler);
        if (result.equals("fail"))
            return;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mExitHandler == 0)
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", result);
                    object.put("message", message);
                    object.put("trace", trace);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mExitHandler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same shape as the login payload; the full JSON is also logged before the Lua call.
     */
    public void onPayResult(final String result, final String message, final String trace, final String info) {
        Log.e("SDKManager", "onPayResult -- result: " + result + "  message: " + message + "  trace: " + trace + "  info: " + info + "_____" + mPayHandler);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mPayHandler == 0)
                    return;
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", result);
                    if (!info.equals("")) {
                        object.put("info", new JSONObject(info));
                    }
                    object.put("message", message);
                    object.put("trace", trace);
                    Log.e("SDKManager", object.toString());
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPayHandler, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when nothing needs asking, and below Android M runtime permissions are granted
     * at install. Otherwise it collects which of the two storage permissions are missing, requests
     * them with a fresh code and returns false; the answer arrives in onRequestPermissionsResult.
     * Example: a first call with both missing requests both with code 9527 and leaves the count at
     * 1.
     */
    public boolean checkAndRequestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            Vector<String> listPermissionsNeeded = new Vector<String>();
            for (int i = 0; i < PERMISSIONS.length; i++) {
                int hasPermission = ContextCompat.checkSelfPermission(mActivity, PERMISSIONS[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(PERMISSIONS[i]);
                }
            }
            // Copies the Vector into the array that requestPermissions takes.
            String[] needRequest = new String[listPermissionsNeeded.size()];
            for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                needRequest[i] = listPermissionsNeeded.get(i);
            }
            if (listPermissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions(mActivity, needRequest, mRequestPermissionsCount + CODE_FOR_WRITE_PERMISSION);
                mRequestPermissionsCount++;
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes outside the issued range belong to other requests and are ignored.
        if (requestCode >= CODE_FOR_WRITE_PERMISSION && requestCode < CODE_FOR_WRITE_PERMISSION + mRequestPermissionsCount) {
            // An empty permissions array leaves granted true, so a request that came back with no
            // results also replays the init result.
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                //读取手机号码的权限不参与判断
                if (permissions[i].equals("android.permission.READ_PHONE_NUMBERS")) {
                    continue;
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // The replay goes through onInitResult, which posts it to the Lua init handler.
            if (granted) {
                onInitResult(mInitResult, mInitMessage, mInitTrace);
            } else {
                // Any other denial shows a dialog that cannot be cancelled; its only button exits
                // through PlatformHandler.exit().
                new AlertDialog.Builder(mActivity)
                        .setTitle("系统提示")
                        .setMessage("游戏缺少必要的权限，无法正常进入游戏，点击确定退出游戏.")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlatformHandler.exit();
                            }
                        }).setCancelable(false).show();
            }
        }
    }

    /**
     * Only stores the activity; a subclass that overrides it has to keep this assignment, since
     * every dialog and thread hop needs mActivity.
     */
    public void onCreate(AppActivity activity) {
        mActivity = activity;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Default answers returned to SDKManager; subclasses override these hooks to pass events to
     * their SDK.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Input dispatch hooks return false by default.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Customer service and user center do nothing unless a subclass overrides them.
     */
    public void showCustomerService() {

    }
    //跳转玩家中心
    public void showUserCenter() {

    }

    public void bindFB(final int mHandler) {
    }

}
