/*
 * Routes the game activity's lifecycle, input and account calls to one SDKWrapper, created by
 * reflection from a class name and shared through a lazily made instance. onCreate must run first,
 * since it stores the activity that the UI-posting methods and gotoWeChat use. Calls that start
 * SDK actions (init, login, logout, pay, exit, role info) are posted to the UI thread. Where such
 * a call takes a Lua callback id, it is registered on the caller's thread before posting, so the
 * wrapper's result method finds it. The remaining methods forward synchronously and return the
 * wrapper's answer.
 */
package com.ralvarex.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ralvarex.game.util.FileUtil;

import org.cocos2dx.lua.AppActivity;

public class SDKManager {
    private static SDKManager instance = null;
    /**
     * Set only by onCreate; null until then.
     */
    private AppActivity mActivity = null;
    private SDKWrapper mSDKWrapper = null;

    public SDKManager() {
        try {
            // Any failure to load or construct the class is only printed, leaving mSDKWrapper null
            // for every later forward.
            mSDKWrapper = (SDKWrapper) Class.forName("com.ralvarex.game.RHSDKWrapper").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void bindFB(final int _handler) {
        mSDKWrapper.bindFB(_handler);
    }

    public boolean dispatchKeyEvent(final KeyEvent event) {
        return mSDKWrapper.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(final MotionEvent event) {
        return mSDKWrapper.dispatchTouchEvent(event);
    }

    /**
     * Registers the exit callback first so the wrapper's exit flow, run on the UI thread, can
     * report back through it.
     */
    public void exit(final int _handler) {
        setExitHandler(_handler);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mSDKWrapper.exit();
            }
        });
    }

    public void finish() {
        mSDKWrapper.finish();
    }

    public String getChannelName() {
        return mSDKWrapper.getChannelName();
    }

    /**
     * Saves the image at the given URL to the gallery, then starts the launch intent of a fixed
     * package; any exception from either step, including the activity start, ends in a short toast
     * instead.
     */
    public void gotoWeChat(String QRCodeImgUrl) {
        try {
            FileUtil.saveImageToGallery(mActivity, QRCodeImgUrl);
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mActivity, "not install wechat", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The Lua callback is retained before init is posted, so SDKWrapper.onInitResult can deliver
     * the result JSON to it.
     */
    public void initSDK(final int _handler) {
        mSDKWrapper.setInitHandler(_handler);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mSDKWrapper.init();
            }
        });
    }

    /**
     * Registers the login callback, then posts login to the UI thread; the outcome arrives later
     * through SDKWrapper.onLoginResult.
     */
    public void login(final int _handler, final int _ptype) {
        setLoginHandler(_handler);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mSDKWrapper.login();
            }
        });
    }

    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mSDKWrapper.logout();
            }
        });
    }

    /**
     * Returns whatever the wrapper decides; the base SDKWrapper answers true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mSDKWrapper.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        mSDKWrapper.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mSDKWrapper.onConfigurationChanged(newConfig);
    }

    /**
     * Must precede every method that uses mActivity; it also hands the activity to the wrapper for
     * its dialogs and thread hops.
     */
    public void onCreate(AppActivity activity) {
        mActivity = activity;
        mSDKWrapper.onCreate(activity);
    }

    public void onDestroy() {
        mSDKWrapper.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mSDKWrapper.onNewIntent(intent);
    }

    public void onPause() {
        mSDKWrapper.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mSDKWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        mSDKWrapper.onRestart();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mSDKWrapper.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        mSDKWrapper.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        mSDKWrapper.onSaveInstanceState(outState);
    }

    public void onStart() {
        mSDKWrapper.onStart();
    }

    public void onStop() {
        mSDKWrapper.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mSDKWrapper.onWindowFocusChanged(hasFocus);
    }

    /**
     * strJsonContent goes to the wrapper unchanged; the outcome comes back through the pay handler
     * registered here.
     */
    public void pay(final String strJsonContent, final int handler) {
        setPayHandler(handler);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mSDKWrapper.pay(strJsonContent);
            }
        });
    }

    /**
     * Each setter replaces the wrapper's retained Lua function for that slot, releasing the
     * previous one.
     */
    public void setExitHandler(final int _handler) {
        mSDKWrapper.setExitHandler(_handler);
    }

    public void setGameRoleInfo(final String _content) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mSDKWrapper.setGameRoleInfo(_content);
            }
        });
    }

    public void setInitHandler(final int _handler) {
        mSDKWrapper.setInitHandler(_handler);
    }

    public void setLoginHandler(final int _handler) {
        mSDKWrapper.setLoginHandler(_handler);
    }

    public void setLogoutHandler(final int _handler) {
        mSDKWrapper.setLogoutHandler(_handler);
    }

    public void setPayHandler(final int _handler) {
        mSDKWrapper.setPayHandler(_handler);
    }

    public void setSwitchAccountHandler(final int _handler) {
        mSDKWrapper.setSwitchAccountHandler(_handler);
    }

    public void showCustomerService() {
        mSDKWrapper.showCustomerService();
    }

    public void showUserCenter() {
        mSDKWrapper.showUserCenter();
    }

    /**
     * Only registers the callback that SDKWrapper.onSwitchAccountResult will call.
     */
    public void switchAccount(final int _handler) {
        setSwitchAccountHandler(_handler);
    }
}
