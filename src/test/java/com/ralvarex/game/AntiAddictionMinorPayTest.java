/*
 * Checks that paying as a minor stops at the order request with an anti-addiction notice and gives
 * the game no payment result. The test waits for one getOrderNumber call and a visible notice,
 * then closes it and checks that notices are allowed again.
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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Pump;

public class AntiAddictionMinorPayTest extends GameTest {

    /**
     * Builds the pay JSON for a fixed product priced 6 and a fixed role, varying only cpOrderID.
     */
    static String order(String cpOrderId) {
        return "{\"productId\":\"p6\",\"productName\":\"60元宝\",\"price\":6,\"cpOrderID\":\"" + cpOrderId
                + "\",\"roleId\":\"r1001\",\"roleName\":\"勇者\",\"serverId\":\"1\",\"serverName\":\"烈焰之城\"}";
    }

    @Test
    public void aMinorsOrderShowsTheAntiAddictionDialog() throws Exception {
        initGame();
        login("young01", "pass1234");
        sdk.pay(order("cp-young-1"), PAY);
        // Waits up to 30000 ms; a progress dialog is ruled out so the wait ends only on the
        // notice.
        Pump.until(() -> server.hits("/api/getOrderNumber") == 1 && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("根据防沉迷规定，未满8周岁的用户不能充值", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility()); // no "实名认证" button for 20001
        assertFalse(UConfigs.isAllowAntiTips);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(UConfigs.isAllowAntiTips);
        // No pay callback reached the game.
        assertTrue(lua(PAY).isEmpty());
    }
}
