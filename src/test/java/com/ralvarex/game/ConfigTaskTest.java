/*
 * Puts a wrong GameKey into the SDK params and checks that the sdkConfig request is made exactly
 * three times. Init then stops: the Lua init handler gets nothing and the splash endpoint is never
 * requested.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.SDKParams;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import stubs.Pump;

public class ConfigTaskTest extends GameTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedConfigIsTriedThreeTimesAndInitStops() throws Exception {
        // a misconfigured package: the packaged developer config cannot hold a wrong GameKey
        Field configs = SDKParams.class.getDeclaredField("configs");
        // configs is private in SDKParams; the change goes into the map held by the RHSDK
        // singleton, so initSDK reads the wrong key.
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(RHSDK.getInstance().getSDKParams())).put("GameKey", "wrongkey");

        sdk.initSDK(INIT);
        // Waits for at least three requests, then for 3 more seconds of wall time, so that a late
        // fourth request would fail the exact count.
        Pump.until(() -> server.hits("/api/sdkConfig") >= 3, 30000);
        long until = System.currentTimeMillis() + 3000;
        Pump.until(() -> System.currentTimeMillis() > until, 5000);
        assertEquals(3, server.hits("/api/sdkConfig"));
        assertTrue(lua(INIT).isEmpty());
        assertEquals(0, server.hits("/api2/init/splash.do"));
    }
}
