/*
 * Logs in, then logs out and checks that Lua gets success, that the float view goes from visible
 * to gone, and that the login dialog opens again.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solnevio.sdk.dialog.LoginDialog;

import org.junit.Test;

public class LogoutTest extends GameTest {

    @Test
    public void logoutAnswersLuaAndOpensTheLoginDialog() throws Exception {
        initGame();
        login("player01", "pass1234");
        assertEquals(View.VISIBLE, floatView().getVisibility());

        sdk.logout();
        assertEquals("success", luaCall(LOGOUT, 1).getString("result"));
        assertEquals(View.GONE, floatView().getVisibility());
        waitDialog(LoginDialog.class);
    }
}
