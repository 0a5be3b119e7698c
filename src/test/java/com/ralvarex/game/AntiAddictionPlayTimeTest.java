/*
 * Checks code 20002: a player over the daily play-time limit first fails to get an order, with
 * only a toast, then gets a notice and is logged out once a role is set. The notice's 实名认证 button
 * opens the real-name page, and a successful result from that page's script bridge closes the
 * notice, clears UConfigs.antiDialog and allows notices again.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.ui.RealNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Pump;

public class AntiAddictionPlayTimeTest extends GameTest {

    @Test
    public void aTiredPlayerCannotOrderAndIsSentOut() throws Exception {
        initGame();
        login("tired01", "pass1234");
        // Reuses the order JSON from the minor pay test with its own cpOrderID.
        sdk.pay(AntiAddictionMinorPayTest.order("cp-tired-1"), PAY);
        Pump.until(() -> "获取订单失败..".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no anti-addiction dialog for 20002

        // the play-time report answers 20002: its thread shows the anti-addiction dialog and logs the player out
        sdk.setGameRoleInfo(RoleInfoTest.role(3, 1));
        // The progress dialog from the failed order stays the latest one until the report's notice
        // appears.
        Pump.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您今日的游戏时长已达上限", shadowOf(dialog).getMessage().toString());
        assertEquals("success", luaCall(LOGOUT, 1).getString("result"));
        assertEquals("实名认证", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the click the notice is held in UConfigs.antiDialog until real-name auth succeeds.
        assertSame(dialog, UConfigs.antiDialog);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        // Starts the page from the captured intent and calls its rhsdk bridge directly with a code
        // 1 result.
        RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        ((RealNameActivity.JavascriptInterface) shadowOf(RealNameTest.find(page.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("rhsdk")).doRealNameAuth("{\"code\":1,\"msg\":\"实名认证成年人\"}");
        Pump.until(() -> !dialog.isShowing(), 30000);
        assertNull(UConfigs.antiDialog);
        assertTrue(UConfigs.isAllowAntiTips);
    }
}
