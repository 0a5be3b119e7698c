/*
 * Checks one-key registration from a fresh login dialog. The one-key panel shows and the register
 * tab is hidden. The player accepts the agreement and registers, and the success dialog shows the
 * generated name held in UConfigs. Confirming that dialog logs in, with one register call on the
 * server and the isRegister flag saved in preferences.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.dialog.QuickRegisterSuccessDialog;

import org.junit.Test;

import stubs.Pump;

public class OneKeyRegisterTest extends GameTest {

    @Test
    public void oneKeyAccountRegistersAndLogsIn() throws Exception {
        initGame();
        LoginDialog dialog = waitDialog(LoginDialog.class);
        // Polled for up to 5 seconds rather than read at once, because the panel is only expected
        // to become visible.
        Pump.until(() -> view(dialog, "pj_main_onekey_layout").getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, view(dialog, "pj_main_title_register").getVisibility());
        ((CheckBox) view(dialog, "pj_main_onekey_regist_agreement")).setChecked(true);
        click(dialog, "pj_main_onekey_regist_entry");

        QuickRegisterSuccessDialog quick = waitDialog(QuickRegisterSuccessDialog.class);
        assertEquals("账号：" + UConfigs.onekeyUserName, ((TextView) view(quick, "pj_quick_register_username")).getText().toString());
        click(quick, "pj_quick_register_entry");
        assertEquals("success", luaCall(LOGIN, 1).getString("result"));
        assertEquals(1, server.hits("/api2/user/register.do"));
        assertTrue(activity.getSharedPreferences("oneKeyRegister", Context.MODE_PRIVATE).getBoolean("isRegister", false));
    }
}
