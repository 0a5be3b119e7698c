/*
 * Opens the exit dialog twice. Cancel closes it with no Lua exit call and the activity still
 * running. Sure answers the Lua exit handler with success, sends one /report/exit.do request and
 * finishes the activity, and the exit that follows on a background thread is caught by a default
 * uncaught-exception handler.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnevio.sdk.dialog.ExitGameDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import stubs.Pump;

public class ExitTest extends GameTest {

    @Test
    public void exitDialogCancelGoesOnAndSureEndsTheGame() throws Exception {
        initGame();
        login("player01", "pass1234");

        sdk.exit(EXIT);
        ExitGameDialog dialog = waitDialog(ExitGameDialog.class);
        click(dialog, "pj_exit_cancel_tv");
        // Idling runs the posted work, so the dismissal has taken effect before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(lua(EXIT).isEmpty());
        assertFalse(activity.isFinishing());

        // the System.exit after "sure" runs on the dialog's report thread: NoExit stops it there
        AtomicReference<Throwable> stopped = new AtomicReference<>();
        // Set before "sure" is clicked, so the SecurityException thrown on the report thread lands
        // here and the test can wait for it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> stopped.set(e));
        sdk.exit(EXIT);
        click(waitDialog(ExitGameDialog.class), "pj_exit_sure_tv");
        assertEquals("success", luaCall(EXIT, 1).getString("result"));
        // The exception arrives asynchronously, so this polls for at most 10 s before checking its
        // type.
        Pump.until(() -> stopped.get() != null, 10000);
        assertTrue(stopped.get() instanceof SecurityException);
        assertEquals(1, server.hits("/report/exit.do"));
        assertTrue(activity.isFinishing());
    }
}
