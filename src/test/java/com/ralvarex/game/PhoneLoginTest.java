/*
 * Tests phone-code login in three account cases, and the choose-account dialog on its own. telCode
 * opens the tel tab, accepts the agreement, asks for a code, and waits until the server holds a
 * code for that number and the sent toast shows. codeLogin then types the server's code. The
 * numbers ending in 1, 2 and 3 lead to a direct login, a choice between twin01 and twin02, and a
 * password step on the old-account dialog. The second test fills the dialog with given names, then
 * with no accounts.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevio.sdk.dialog.ChooseAccountDialog;
import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.dialog.OverHalfYearDialog;
import com.solnevio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Pump;

public class PhoneLoginTest extends GameTest {

    @Test
    public void smsCodeLoginWithOneSeveralAndAnOldAccount() throws Exception {
        initGame();
        LoginDialog dialog = telCode("13800000001");
        TextView button = view(dialog, "pj_main_getcode");
        // After a code is requested, the button counts down in seconds and cannot be clicked. The
        // message argument shows the actual text if the match fails.
        assertTrue(button.getText().toString(), button.getText().toString().matches("\\(\\d+\\) 秒后重发"));
        assertFalse(button.isClickable());
        // A wrong code leaves the dialog open with the error toast. The right code comes from the
        // stub server, which recorded it.
        enterCode(dialog, "000000");
        Pump.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && dialog.isShowing(), 30000);
        enterCode(dialog, server.smsCode("13800000001"));
        assertEquals("100001", luaCall(LOGIN, 1).getJSONObject("info").getString("uid"));

        sdk.logout();
        codeLogin("13800000002");
        ChooseAccountDialog choose = waitDialog(ChooseAccountDialog.class);
        ListView list = view(choose, "pj_dialog_manyaccounts_list");
        assertEquals("twin01", ((Map<?, ?>) list.getAdapter().getItem(0)).get("userName"));
        assertEquals("twin02", ((Map<?, ?>) list.getAdapter().getItem(1)).get("userName"));
        // Picks the second row, so the login answers twin02's uid, 100003.
        list.performItemClick(null, 1, 1);
        click(choose, "pj_dialog_manyaccounts_entry");
        assertEquals("100003", luaCall(LOGIN, 2).getJSONObject("info").getString("uid"));

        sdk.logout();
        codeLogin("13800000003");
        OverHalfYearDialog half = waitDialog(OverHalfYearDialog.class);
        type(half, "pj_overhalfyear_login_password", "pass");
        click(half, "pj_bindtel_overhalfyear_tellogin_entry");
        // The four-letter password is refused locally. Only the eight-letter one goes on to log
        // in.
        assertEquals("请输入6-30位密码", ShadowToast.getTextOfLatestToast());
        type(half, "pj_overhalfyear_login_password", "pass1234");
        click(half, "pj_bindtel_overhalfyear_tellogin_entry");
        assertEquals("100004", luaCall(LOGIN, 3).getJSONObject("info").getString("uid"));
    }

    @Test
    public void chooseAccountDialogShowsTheNamesAsGivenAndWaitsWithoutOne() {
        List<Map<String, Object>> accounts = new ArrayList<>();
        // One name contains a comma and a space, and the other has leading zeros. Each row must
        // show its name exactly as given.
        for (String name : new String[] {"Li Lei, 01", "0071"}) {
            Map<String, Object> account = new HashMap<>();
            account.put("userName", name);
            account.put("recentlyText", "");
            accounts.add(account);
        }
        ChooseAccountDialog choose = new ChooseAccountDialog(activity, "13800000002", null, accounts);
        choose.show();
        ListView list = view(choose, "pj_dialog_manyaccounts_list");
        for (int i = 0; i < accounts.size(); i++) {
            // Rows are built straight from the adapter, so each one is checked without laying out
            // the list.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(accounts.get(i).get("userName"), ((TextView) row.findViewById(ResourceUtils.getId(activity, "pj_manyaccounts_username"))).getText().toString());
        }

        ChooseAccountDialog none = new ChooseAccountDialog(activity, "13800000002", null, new ArrayList<>());
        none.show();
        // With no accounts, pressing enter leaves the dialog open and makes no selectLogin call.
        click(none, "pj_dialog_manyaccounts_entry");
        assertTrue(none.isShowing());
        assertEquals(0, server.hits("/api2/user/selectLogin.do"));
    }

    /** On the login dialog that opens, the tel tab: the player asks for a code. */
    private LoginDialog telCode(String mobile) {
        LoginDialog dialog = waitDialog(LoginDialog.class);
        click(dialog, "pj_main_title_tel_login");
        ((CheckBox) view(dialog, "pj_main_tel_agreement")).setChecked(true);
        type(dialog, "pj_main_tellogin_username", mobile);
        click(dialog, "pj_main_getcode");
        Pump.until(() -> server.smsCode(mobile) != null && "短信发送成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
        return dialog;
    }

    private void codeLogin(String mobile) {
        // The code is read after telCode returns, and telCode returns only once the server holds a
        // code for this number.
        enterCode(telCode(mobile), server.smsCode(mobile));
    }

    private void enterCode(LoginDialog dialog, String code) {
        type(dialog, "pj_main_input_telcode", code);
        click(dialog, "pj_main_tellogin_entry");
    }
}
