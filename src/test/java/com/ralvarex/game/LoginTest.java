/*
 * Follows one player through an account login, a re-login from the saved history, and backing out
 * of the login dialog. After logout, the dialog fills the name from the history list and puts a
 * fixed placeholder in the password field. Logging in from there goes through tokenLogin rather
 * than a second password login, which the hit counts of one each confirm. The back-key case checks
 * that Lua receives fail and that the next login call opens the auto-login dialog.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevio.sdk.dialog.AutoLoginDialog;
import com.solnevio.sdk.dialog.LoginDialog;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends GameTest {

    @Test
    public void accountLoginThenTheSavedTokenFromTheHistory() throws Exception {
        initGame();
        JSONObject first = login("player01", "pass1234");
        assertEquals("success", first.getString("result"));
        assertEquals("100001", first.getJSONObject("info").getString("uid"));

        sdk.logout();
        LoginDialog dialog = waitDialog(LoginDialog.class);
        click(dialog, "pj_main_title_login");
        assertEquals("player01", ((ListView) view(dialog, "pj_main_login_userlist")).getAdapter().getItem(0));
        assertEquals("player01", ((TextView) view(dialog, "pj_main_login_username")).getText().toString());
        // After a saved login the field holds this placeholder, not the real password.
        assertEquals("PJSDKPWD", ((TextView) view(dialog, "pj_main_login_password")).getText().toString());
        click(dialog, "pj_main_login_entry");
        JSONObject second = luaCall(LOGIN, 2);
        assertEquals("success", second.getString("result"));
        assertEquals("100001", second.getJSONObject("info").getString("uid"));
        assertEquals(1, server.hits("/api2/user/tokenLogin.do"));
        assertEquals(1, server.hits("/api2/user/login.do"));

        // the player backs out of the login dialog: Lua gets "fail", and its next login call opens the login again
        sdk.logout();
        waitDialog(LoginDialog.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("fail", luaCall(LOGIN, 3).getString("result"));
        sdk.login(LOGIN, 0);
        waitDialog(AutoLoginDialog.class);
        assertEquals("success", luaCall(LOGIN, 4).getString("result"));
    }
}
