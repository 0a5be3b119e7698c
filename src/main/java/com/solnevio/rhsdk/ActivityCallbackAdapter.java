/*
 * Gives every IActivityCallback method an empty body, so a subclass overrides only the lifecycle
 * events it needs and inherits a harmless no-op for the rest.
 */
package com.solnevio.rhsdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solnevio.rhsdk.interfaces.IActivityCallback;

/**
 * IActivityCallback 的空实现
 */
public abstract class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unclaimed, so the activity's normal key handling
        // proceeds unless a subclass overrides this.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
