/*
 * Drives the login dialog's register, phone and login tabs with bad input and identifies each
 * refusal by its toast text. The register and phone-code refusals happen locally: the assert that
 * neither the register nor the SMS endpoint was hit confirms this. Login refusals come back from
 * the platform, so platformRefuses pumps until the toast arrives while the dialog is still open.
 * The last steps open the agreement and forgotten-password pages, each as a started
 * H5WebViewActivity whose url extra is checked.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Pump;

public class LoginFormTest extends GameTest {

    @Test
    public void theDialogsRefuseBadInputWithTheirToasts() throws Exception {
        // the platform offers free registration (the register tab shows)
        server.settings().getJSONObject("splash").put("openAutoReg", 0);
        initGame();
        LoginDialog dialog = waitDialog(LoginDialog.class);
        click(dialog, "pj_main_title_register");
        // The register agreement box is never checked in this test. As a result, the last case,
        // with a valid name and password, is refused only over the agreement.
        register(dialog, "bad name!", "pass1234", "账号包含不合法字符");
        register(dialog, "newbie01", "pass#1234", "密码不能包含特殊字符");
        register(dialog, "abc", "pass1234", "请输入6-15位用户名");
        register(dialog, "newbie01", "pass1234", "必须接受用户服务协议");
        click(dialog, "pj_main_title_tel_login");
        // Ten digits, one fewer than the 11-digit numbers used elsewhere, so asking for a code is
        // refused with the format toast.
        type(dialog, "pj_main_tellogin_username", "1380000000");
        click(dialog, "pj_main_getcode");
        assertEquals("格式有误，请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/api2/user/register.do") + server.hits("/api2/user/getSmsCode.do"));

        click(dialog, "pj_main_title_login");
        ((CheckBox) view(dialog, "pj_main_login_agreement")).setChecked(true);
        platformRefuses(dialog, "player01", "wrongpass", "密码错误");
        platformRefuses(dialog, "nobody01", "pass1234", "用户不存在");

        click(dialog, "pj_main_login_protect");
        assertEquals("https://game-service.example/pages/agreement.htm", nextPage().getStringExtra("url"));
        click(dialog, "pj_main_login_forget");
        assertEquals("https://account-service.example/wap/user/findPassword.do", nextPage().getStringExtra("url"));
    }

    private void register(LoginDialog dialog, String name, String password, String toast) {
        type(dialog, "pj_main_regist_username", name);
        type(dialog, "pj_main_regist_password", password);
        click(dialog, "pj_main_regist_entry");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void platformRefuses(LoginDialog dialog, String name, String password, String toast) {
        type(dialog, "pj_main_login_username", name);
        type(dialog, "pj_main_login_password", password);
        click(dialog, "pj_main_login_entry");
        // Requiring the dialog to stay open shows that the refusal did not log in. The 30-second
        // limit covers the round trip to the platform stub.
        Pump.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && dialog.isShowing(), 30000);
    }

    /**
     * Pops the next started activity from the application shadow and fails unless it is the H5
     * page. This means each link click is checked against its own intent.
     */
    private static Intent nextPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
