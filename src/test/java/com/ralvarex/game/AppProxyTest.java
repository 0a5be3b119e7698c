/*
 * Checks that the SDK reads two class names from the application's meta-data, creates a listener
 * from each, and forwards the attach, create and configuration-changed events to both, RH proxy
 * first and game application second. Each callback writes to the shared static CALLS list, tagged
 * with the simple name of its runtime class, so the list shows both which instance was called and
 * in what order. The test then sets an application listener and checks that
 * SDKAppAttachBaseContext still reaches both instances.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.interfaces.IApplicationListener;
import com.solnevio.rhsdk.interfaces.RHApplicationListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppProxyTest extends GameTest {
    /**
     * Static because the SDK gets only class names from meta-data and builds the instances itself,
     * so the test holds no reference to them and reads their calls from here.
     */
    static final List<String> CALLS = new ArrayList<>();

    public static class Proxy implements IApplicationListener {
        /**
         * getClass() returns the runtime class, so the same three methods write "Proxy …" for a
         * Proxy and "GameApp …" for a GameApp.
         */
        @Override public void onProxyCreate() { CALLS.add(getClass().getSimpleName() + " create"); }
        @Override public void onProxyAttachBaseContext(Context base) { CALLS.add(getClass().getSimpleName() + " attach"); }
        @Override public void onProxyConfigurationChanged(Configuration config) { CALLS.add(getClass().getSimpleName() + " config"); }
    }

    /**
     * Has no body of its own; only its runtime class name tells its entries in CALLS apart from
     * those of Proxy.
     */
    public static class GameApp extends Proxy {
    }

    @Test
    public void theMetaDataProxiesFollowTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's internal package info is mutable, so keys added here show up in the
        // meta-data the SDK reads from the application info.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("RH_APPLICATION_PROXY_NAME", Proxy.class.getName());
        metaData.putString("Game_Application", GameApp.class.getName());

        RHSDK.getInstance().onAppAttachBaseContext(app, app);
        // Attach reaches the class named under RH_APPLICATION_PROXY_NAME before the one named
        // under Game_Application.
        assertEquals(List.of("Proxy attach", "GameApp attach"), CALLS);
        RHSDK.getInstance().onAppCreate(app);
        RHSDK.getInstance().onAppConfigurationChanged(app, new Configuration());
        // Every event follows the same order of RH proxy, then game class, and the earlier entries
        // stay in the list.
        assertEquals(List.of("Proxy attach", "GameApp attach", "Proxy create", "GameApp create", "Proxy config", "GameApp config"), CALLS);

        // a game's own Application with a YH listener that asks startup to wait 20 ms: the attach waits, then goes on
        RHSDK.getInstance().setYHApplicationListener(new RHApplicationListener() {
            @Override public Object toObjectListeners(String keys) { return keys; }
            @Override public Object loadSDKTipListeners(String applicationName, String packageName, String tips) { return tips; }
            @Override public String loadSDK() { return ""; }
            @Override public Object waitTime(String time) { return "20"; }
        });
        // Cleared so the next assertion covers only the SDKAppAttachBaseContext call.
        CALLS.clear();
        RHSDK.getInstance().SDKAppAttachBaseContext(app, app);
        assertEquals(List.of("Proxy attach", "GameApp attach"), CALLS);
    }
}
