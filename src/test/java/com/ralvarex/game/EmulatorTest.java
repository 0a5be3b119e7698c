/*
 * With the server's limitStatus set to 1 and an emulator build fingerprint, init shows an alert
 * refusing emulators and goes no further. Even after 5 s of looper time, Lua has no init answer
 * and splash was never requested. Clicking the alert's positive button queues an exit on the main
 * looper; running it throws SecurityException, and the activity is finishing.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import stubs.Pump;

public class EmulatorTest extends GameTest {

    @Test
    public void thePlatformBlocksEmulatorsAndTheGameEnds() throws Exception {
        server.settings().put("limitStatus", 1);
        // Robolectric's Build fingerprint is set before initSDK so the SDK's device check sees it.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:user/release-keys");
        sdk.initSDK(INIT);
        Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前游戏暂时不支持模拟器游玩，请您使用真机，谢谢。", shadowOf(dialog).getMessage().toString());
        // Five seconds of main-looper time show that the alert does not time out into a continued
        // init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(lua(INIT).isEmpty());
        assertEquals(0, server.hits("/api2/init/splash.do"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The exit runs when the looper is idled, and the SecurityException surfaces from the idle
        // call.
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(activity.isFinishing());
    }
}
