/*
 * Checks that the app runs as RHApplication with GameId 10 and channel "solnevio" in its SDK
 * parameters. It then checks that after a login the float view follows the activity lifecycle:
 * visible, gone on pause, visible on resume, and no longer found after destroy.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solnevio.rhsdk.RHApplication;
import com.solnevio.rhsdk.RHSDK;
import com.solnevio.sdk.widget.ConfigurableFloatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTest {

    @Test
    public void androidStartsTheGameAndTheLifecycleReachesTheChannel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RHApplication);
        assertEquals(10, RHSDK.getInstance().getSDKParams().getInt("GameId"));
        assertEquals("solnevio", RHSDK.getInstance().getSDKParams().getString("current_channel"));
        assertEquals("solnevio", sdk.getChannelName());

        initGame();
        assertEquals("success", login("player01", "pass1234").getString("result"));
        ConfigurableFloatView floatView = floatView();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        controller.pause();
        assertEquals(View.GONE, floatView.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // Once the activity is destroyed, floatView() finds no float view at all.
        controller.pause().stop().destroy();
        assertNull(floatView());
    }
}
