/*
 * Checks that a password login for a player who still needs real-name verification opens
 * RealNameActivity on the platform's real-name URL for that uid. It also checks that the game's
 * login callback is held until the page answers. The page's "rhsdk" JavaScript callback with code
 * 1 completes the login. Closing the page with its button completes it too, reported as code 0.
 * The find helper locates the WebView and the button in the page's view tree.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.solnevio.rhsdk.ui.RealNameActivity;
import com.solnevio.sdk.dialog.LoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Pump;

public class RealNameTest extends GameTest {

    @Test
    public void theRealNamePageReportsToTheGame() throws Exception {
        RHListenerLog rh = RHListenerLog.register();
        initGame();
        LoginDialog dialog = waitDialog(LoginDialog.class);
        click(dialog, "pj_main_title_login");
        type(dialog, "pj_main_login_username", "noname01");
        type(dialog, "pj_main_login_password", "pass1234");
        ((CheckBox) view(dialog, "pj_main_login_agreement")).setChecked(true);
        click(dialog, "pj_main_login_entry");
        Intent[] started = new Intent[1];
        // started is a one-element array because the lambda can only write to an effectively final
        // variable. The loop polls the application's started-activity queue until the login has
        // started one activity, up to the 30000 limit.
        Pump.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30000);
        assertEquals(RealNameActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("url").startsWith("https://rh.sdk-platform.example/api/toRealNameAuth?"));
        assertEquals("100005", Uri.parse(started[0].getStringExtra("url")).getQueryParameter("uid"));
        // The game has received no login result yet: the login waits on the real-name page.
        assertTrue(lua(LOGIN).isEmpty());

        // Robolectric only records the started intent and does not launch it, so the page is built
        // here from that intent.
        RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, started[0]).setup().get();
        ((RealNameActivity.JavascriptInterface) shadowOf(find(page.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("rhsdk")).doRealNameAuth("{\"code\":1,\"msg\":\"实名认证成年人\"}");
        // Code 1 from the page lets the held login through, with the same uid 100005 that the URL
        // carried.
        JSONObject login = luaCall(LOGIN, 1);
        assertEquals("success", login.getString("result"));
        assertEquals("100005", login.getJSONObject("info").getString("uid"));
        assertTrue(rh.calls.contains("realName 1 实名认证成年人"));
        assertTrue(page.isFinishing());

        // the same page opened again and closed with its "返回游戏" button: the game goes on, not verified
        RealNameActivity closed = Robolectric.buildActivity(RealNameActivity.class, started[0]).setup().get();
        // The page's only Button is its close control. Clicking it reports code 0 "未实名认证", and the
        // login still succeeds.
        find(closed.getWindow().getDecorView(), Button.class).performClick();
        assertEquals("success", luaCall(LOGIN, 2).getString("result"));
        assertEquals("realName 0 未实名认证", rh.calls.get(rh.calls.size() - 1));
        assertTrue(closed.isFinishing());
    }

    /**
     * Depth-first search that returns the view itself if it has the type, else the first match
     * among its children in order, or null. For a view that is not a ViewGroup, the loop ends
     * before its first pass.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
