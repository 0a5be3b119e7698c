/*
 * Drives the saved-token auto-login. After one account login and a logout, doLogin shows
 * AutoLoginDialog with the saved user name, and the token-login request is sent only when 2
 * seconds of main-looper time have passed. Three paths share one listener and one server hit
 * count: the timer fires and the listener gets the user; the change-account button leads to the
 * login dialog with no request; and a stale saved token brings an expiry toast and the login
 * dialog without another listener call.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.UserBean;
import com.solnevio.sdk.dialog.AutoLoginDialog;
import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Pump;

public class AutoLoginTest extends GameTest {
    private static final String TOKEN_LOGIN = "/api2/user/tokenLogin.do";

    @Test
    public void savedTokenLogsInAfterTwoSecondsUnlessTheAccountChanges() throws Exception {
        initGame();
        login("player01", "pass1234");
        sdk.logout();
        waitDialog(LoginDialog.class);
        List<UserBean> users = new ArrayList<>();
        LoginListener listener = new LoginListener() {
            @Override
            public void onSuccess(UserBean user) {
                users.add(user);
            }
        };

        PJSDK.doLogin(listener);
        AutoLoginDialog auto = waitDialog(AutoLoginDialog.class);
        assertEquals("player01", ((TextView) view(auto, "pj_sdk_tv_fastUserName")).getText().toString());
        // 1900 ms is just under the 2 s delay, so no token request may have gone out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, server.hits(TOKEN_LOGIN));
        // The extra 100 ms brings the looper to exactly 2000 ms, which starts the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The user reaches the listener only when the request completes, so this polls, for at
        // most 30 s.
        Pump.until(() -> users.size() == 1, 30000);
        assertEquals("100001", users.get(0).getUid());
        assertEquals(1, server.hits(TOKEN_LOGIN));

        PJSDK.doLogin(listener);
        click(waitDialog(AutoLoginDialog.class), "pj_autologin_changebtn");
        waitDialog(LoginDialog.class);
        // Idling 3 s, past the 2 s delay, shows that the change button cancelled the pending
        // login, because the hit count stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, server.hits(TOKEN_LOGIN));

        // Replaces the saved token for player01, so the next auto-login sends a token the server
        // rejects.
        Utils.saveUser("player01", "stale");
        PJSDK.doLogin(listener);
        AutoLoginDialog expired = waitDialog(AutoLoginDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Pump.until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 30000);
        waitDialog(LoginDialog.class);
        assertFalse(expired.isShowing());
        // Two requests in all: the first successful one and the stale one; the change-account path
        // sent none.
        assertEquals(2, server.hits(TOKEN_LOGIN));
        // The rejected token never reaches onSuccess, so the list still holds only the first user.
        assertEquals(1, users.size());
    }
}
