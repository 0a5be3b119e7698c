/*
 * Lifecycle and input events of the game Activity, passed to SDK code that implements this
 * interface. ActivityCallbackAdapter supplies empty bodies for all of them.
 */
package com.solnevio.rhsdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 游戏 Activity 生命周期回调
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    /**
     * The boolean result is what an implementation returns for the key event; the adapter returns
     * false.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
