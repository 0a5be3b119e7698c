/*
 * Logs in, then checks the popup chain and the float view. The text notice is closed with its box
 * checked, and the voucher dialog follows with two entries. A per-user record for text popup 1
 * then ends with today's date. The red-dot flag is off for openGame and on for the later tips
 * request, so the wait below can only pass on tips the float view fetched itself. A sideways drag
 * on the logo opens nothing, while a plain click opens the float page.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.dialog.ADTextDialog;
import com.solnevio.sdk.dialog.VoucherDialog;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.TimerUtils;
import com.solnevio.sdk.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Pump;

public class PopupTest extends GameTest {

    @Test
    public void loginShowsTextThenVoucherPopupAndTheFloatViewTips() throws Exception {
        server.settings().getJSONObject("floatTips").put("redDotStatus", 0); // openGame's red dot off, tips.do's on
        initGame();
        server.settings().getJSONObject("floatTips").put("redDotStatus", 1);
        login("player01", "pass1234");

        ADTextDialog text = waitDialog(ADTextDialog.class);
        assertEquals("开服公告", ((TextView) view(text, "pj_dialog_adpop_title")).getText().toString());
        ((CheckBox) view(text, "pj_dialog_adpop_checkbox")).setChecked(true);
        click(text, "pj_dialog_adpop_close");
        VoucherDialog voucher = waitDialog(VoucherDialog.class);
        assertFalse(text.isShowing());
        assertEquals(2, ((ListView) view(voucher, "pj_dialog_voucher_list")).getAdapter().getCount());
        click(voucher, "iv_alert_ad_close");
        assertSame(voucher, ShadowDialog.getLatestDialog());
        assertFalse(voucher.isShowing());
        // The record key combines the user name and the popup id, and its value must end with
        // today's date.
        assertTrue(Utils.get4Sp(activity, "player01_textpopup_1").endsWith(TimerUtils.getToday()));

        // the float view fetched its tips: still in the list, or already shown in its bubble
        Pump.until(() -> UConfigs.redDotStatus == 1 && ("您有一个礼包待领取".equals(UConfigs.floatTipsContent)
                || UConfigs.floatTipsList != null && UConfigs.floatTipsList.toString().contains("您有一个礼包待领取")), 10000);
        // the player drags the logo sideways and lets go: no page opens
        View logo = floatView().findViewById(ResourceUtils.getId(activity, "pj_float_view"));
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at x 0, then move and up at x 6, with y 0 throughout. The assert below expects
            // this gesture to start no page.
            float at = action == MotionEvent.ACTION_DOWN ? 0 : 6;
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, 0, 0));
        }
        // Runs pending main-thread work, so any page the gesture might start would be queued
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        logo.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Api.FLOAT_URL, page.getStringExtra("url"));
    }
}
