/*
 * Tests the channel's real-name page. UserPlugin.getRealNameInfo starts RealNameActivity with a
 * URL under Api.REAL_NAME, and the page's JavaScript bridge, named "rhsdk", sends results back. A
 * report through doRealNameAuth reaches the RH listener log, finishes the page and opens a
 * VideoDialog that plays the popup video. A logout call through the bridge shows an alert, and its
 * positive button sends a logout success to the Lua logout handler. openReportPage and script are
 * the helpers that open a page and fetch its bridge.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.sdk.dialog.VideoDialog;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.ui.RealNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelRealNameTest extends GameTest {

    @Test
    public void theChannelsRealNameReportReachesTheCaller() throws Exception {
        // Registered before initGame, and only the last entry of rh.calls is checked after the
        // report.
        RHListenerLog rh = RHListenerLog.register();
        initGame();
        login("player01", "pass1234");

        RealNameActivity page = openReportPage();
        RealNameActivity.JavascriptInterface bridge = script(page);
        Thread web = new Thread(() -> bridge.doRealNameAuth("{\"code\":2,\"msg\":\"未成年\"}")); // the page calls in on its own thread
        web.start();
        // Joining before the assertions makes sure the bridge call has returned.
        web.join();
        // The JSON code 2 and msg reach the listener as "realName 2 未成年".
        assertEquals("realName 2 未成年", rh.calls.get(rh.calls.size() - 1));
        assertTrue(page.isFinishing());
        VideoDialog video = waitDialog(VideoDialog.class);
        // Finds the VideoView in the dialog's view tree so its shadow can report the URI it was
        // given.
        VideoView player = RealNameTest.find(video.getWindow().getDecorView(), VideoView.class);
        assertEquals("https://game-service.example/static/popup.mp4", shadowOf(player).getVideoURIString());

        // a minor's report page sends the player out through the anti-addiction dialog
        RealNameActivity minor = openReportPage();
        // The page is finished at once, and the message text passed in becomes the alert's
        // message.
        script(minor).logout("未成年人禁止游戏");
        assertTrue(minor.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未成年人禁止游戏", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the positive button produces the first call to the Lua logout handler, with
        // result "success".
        assertEquals("success", luaCall(LOGOUT, 1).getString("result"));
    }

    /**
     * Each call takes one started intent from the application's queue. It checks the target class,
     * the "url" prefix Api.REAL_NAME + "?" and openRealNameAuth "0", then builds the activity from
     * that same intent; setup() runs it through create, start and resume.
     */
    private RealNameActivity openReportPage() {
        UserPlugin.getInstance().getRealNameInfo();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith(Api.REAL_NAME + "?"));
        assertEquals("0", intent.getStringExtra("openRealNameAuth"));
        return Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
    }

    /**
     * Finds the page's WebView and takes the object registered under "rhsdk", cast to the
     * activity's bridge type.
     */
    private static RealNameActivity.JavascriptInterface script(RealNameActivity page) {
        return (RealNameActivity.JavascriptInterface) shadowOf(RealNameTest.find(page.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("rhsdk");
    }
}
