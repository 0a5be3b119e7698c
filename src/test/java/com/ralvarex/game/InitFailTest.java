/*
 * Puts a wrong PJ_AppKey into the SDK params and checks that init fails. The Lua init handler gets
 * "fail", an alert titled 初始化 with the message 游戏初始化失败！ is showing, and openGame.do has been
 * requested once.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.SDKParams;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitFailTest extends GameTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aWrongPjAppKeyFailsInitWithTheRetryDialog() throws Exception {
        // a misconfigured package: the packaged developer config cannot hold a wrong PJ key
        Field configs = SDKParams.class.getDeclaredField("configs");
        // configs is private in SDKParams; the wrong key goes into the map held by the RHSDK
        // singleton that initSDK reads.
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(RHSDK.getInstance().getSDKParams())).put("PJ_AppKey", "wrongkey");

        sdk.initSDK(INIT);
        assertEquals("fail", luaCall(INIT, 1).getString("result"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化", shadowOf(dialog).getTitle().toString());
        assertEquals("游戏初始化失败！", shadowOf(dialog).getMessage().toString());
        // Checked after the fail answer has arrived: by then openGame.do has been requested only
        // once.
        assertEquals(1, server.hits("/api2/init/openGame.do"));
    }
}
