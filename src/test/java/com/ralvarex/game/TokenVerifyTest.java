/*
 * Checks that RHSDK.onLoginResult sends the token to the platform's /api/verifyToken and reports
 * the outcome to the game's login callback. A known token gives the uid and the same token back,
 * and an unknown one gives "fail". An account barred with limit 20000 gets "fail" and an alert
 * with the platform's limit message.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.sdk.Consts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Pump;

public class TokenVerifyTest extends GameTest {

    @Test
    public void onLoginResultVerifiesTheTokenOnThePlatform() throws Exception {
        initGame();
        assertEquals("success", login("player01", "pass1234").getString("result"));

        RHSDK.getInstance().onLoginResult(Consts.TOKEN);
        // The second login result; the first one came from login() above.
        JSONObject second = luaCall(LOGIN, 2);
        assertEquals("success", second.getString("result"));
        assertEquals("100001", second.getJSONObject("info").getString("uid"));
        assertEquals(Consts.TOKEN, second.getJSONObject("info").getString("token"));

        RHSDK.getInstance().onLoginResult("no-such-token");
        assertEquals("fail", luaCall(LOGIN, 3).getString("result"));
        // One request per onLoginResult call, so the password login itself sent none to this path.
        assertEquals(2, server.hits("/api/verifyToken"));

        // a player the platform bars (20000): the anti-addiction dialog instead of a login
        sdk.logout();
        login("banned01", "pass1234");
        RHSDK.getInstance().onLoginResult(Consts.TOKEN);
        assertEquals("fail", luaCall(LOGIN, 5).getString("result"));
        // The alert is checked by its message, which comes from the server's limitMessages for
        // code 20000.
        Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "您已被限制登录，请稍后再来".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000);
    }
}
