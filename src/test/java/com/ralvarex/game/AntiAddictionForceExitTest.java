/*
 * Checks that anti-addiction code 20000 only shows a notice before the player enters the game, and
 * also logs the player out once a role is set. Before entry the notice has no positive button and
 * keeps further notices back until it is dismissed, with no logout sent to the game.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.ui.BaseFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AntiAddictionForceExitTest extends GameTest {
    private static final String MSG = "您已被限制登录，请稍后再来";

    @Test
    public void code20000SendsThePlayerOutOnlyInTheGame() throws Exception {
        initGame();
        login("player01", "pass1234");
        // 20000 as VerifyTokenTask hands it over at login (the stand-in has no account answering 20000): a dialog only
        BaseFunction.antiAddictionDialog(20000, MSG);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MSG, shadowOf(dialog).getMessage().toString());
        // Only the negative button is offered for this code.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertFalse(UConfigs.isAllowAntiTips);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main thread before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UConfigs.isAllowAntiTips);
        assertTrue(lua(LOGOUT).isEmpty());

        // Setting a role marks the player as in the game, which changes how 20000 is handled.
        sdk.setGameRoleInfo(RoleInfoTest.role(3, 1));
        assertTrue(UConfigs.isInTheGame);
        BaseFunction.antiAddictionDialog(20000, MSG);
        assertEquals("success", luaCall(LOGOUT, 1).getString("result"));
        assertEquals(MSG, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
