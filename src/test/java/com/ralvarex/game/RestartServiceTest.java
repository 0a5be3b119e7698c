/*
 * Starts RestartService with a 500 delay and the app's package name, and expects AppActivity to be
 * launched only once that delay has passed on the main looper. The service must then stop itself.
 * A second start with no intent, as for a sticky restart, launches nothing and also stops the
 * service.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class RestartServiceTest extends GameTest {

    @Test
    public void relaunchesThePackageAfterTheDelay() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("delay", 500L).putExtra("packagename", activity.getPackageName());
        ServiceController<RestartService> service = Robolectric.buildService(RestartService.class, intent).create().startCommand(0, 1);

        // 499 ms is one short of the 500 delay, so nothing may have started yet. The next single
        // millisecond reaches the delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(app.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(AppActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // the system restarts the sticky service after the process died: no intent, nothing to relaunch
        RestartService restarted = Robolectric.buildService(RestartService.class).create().get();
        // The service is called directly, because this is the only way for it to receive a null
        // intent, which is what the system passes when it restarts a sticky service.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        // A full 1000 ms, twice the earlier delay, still starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(app.getNextStartedActivity());
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
