/*
 * Records every IRHSdkListener callback as one line of text in calls, in the order the callbacks
 * arrive. register creates a new log and installs it as RHSDK's listener. Tests read the list
 * afterwards, and the copy-on-write list allows reads while entries are being added, without
 * locking.
 */
package com.ralvarex.game;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.interfaces.IRHSdkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An IRHSdkListener registered as a caller of RHSDK does; keeps each callback as one line. */
class RHListenerLog implements IRHSdkListener {
    final List<String> calls = new CopyOnWriteArrayList<>();

    static RHListenerLog register() {
        RHListenerLog log = new RHListenerLog();
        RHSDK.getInstance().setSDKListener(log);
        return log;
    }

    @Override public void onResult(int code, String msg) { calls.add("result " + code + " " + msg); }
    @Override public void onSwitchAccount() { calls.add("switchAccount"); }
    @Override public void onLogout() { calls.add("logout"); }
    /**
     * Reads the uid from the token, so this callback expects a non-null token.
     */
    @Override public void onAuthResult(UToken token) { calls.add("auth " + token.getUid()); }
    @Override public void onSureQuitResult() { calls.add("sureQuit"); }
    @Override public void onCancelQuitResult() { calls.add("cancelQuit"); }
    @Override public void onGetRealNameResult(int code, String msg) { calls.add("realName " + code + " " + msg); }
}
