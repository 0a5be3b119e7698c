package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.solnevio.sdk.dialog.LoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Pump;

public class RegisterTest extends GameTest {

    @Test
    public void freeRegistrationRefusesATakenNameThenLogsIn() throws Exception {
        // the platform offers free registration instead of one-key (the dialog hides the register tab otherwise)
        server.settings().getJSONObject("splash").put("openAutoReg", 0);
        // The setting is changed before initGame because the server hands out its live splash
        // settings when the SDK asks for them during start.
        initGame();
        LoginDialog dialog = waitDialog(LoginDialog.class);
        assertEquals(View.GONE, view(dialog, "pj_main_title_onekey").getVisibility());
        click(dialog, "pj_main_title_register");
        type(dialog, "pj_main_regist_username", "player01");
        type(dialog, "pj_main_regist_password", "pass1234");
        ((CheckBox) view(dialog, "pj_main_regist_agreement")).setChecked(true);
        click(dialog, "pj_main_regist_entry");
        // The wait ends when the server's "用户名已存在" message is toasted and the dialog is still
        // open, that is, the refusal did not close it.
        Pump.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()) && dialog.isShowing(), 30000);

        // Only the name is retyped; the password and the ticked agreement keep their values.
        type(dialog, "pj_main_regist_username", "newbie01");
        click(dialog, "pj_main_regist_entry");
        JSONObject login = luaCall(LOGIN, 1);
        assertEquals("success", login.getString("result"));
        // Two register requests: the refused one and the accepted one.
        assertEquals(2, server.hits("/api2/user/register.do"));
    }
}
