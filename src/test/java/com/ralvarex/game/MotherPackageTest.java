/*
 * Runs the whole game flow with no channel plugin configured, where each step is simulated through
 * an AlertDialog that the test answers button by button. Emptying PluginFactory's supportedPlugins
 * by reflection before initGame puts the SDK in this mode, as the simulated init toast confirms.
 * Each step is tried once with the neutral button, which Lua sees as fail, and once with the
 * positive one. Login also fails while the platform server is stopped. The alert helper waits for
 * a showing dialog with the given title, so each click lands on the current step's dialog.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.solnevio.rhsdk.utils.PluginFactory;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PlatformServer;
import stubs.Pump;

public class MotherPackageTest extends GameTest {

    @Test
    public void simulatedInitLoginRoleInfoPayLogoutAndExit() throws Exception {
        // a mother package ships no plugin_config entries: the packaged assets can't say so
        Field plugins = PluginFactory.class.getDeclaredField("supportedPlugins");
        plugins.setAccessible(true);
        ((Map<?, ?>) plugins.get(PluginFactory.getInstance())).clear();
        initGame();
        assertEquals("模拟初始化成功", ShadowToast.getTextOfLatestToast());

        sdk.login(LOGIN, 0);
        alert("登录功能验证").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("fail", luaCall(LOGIN, 1).getString("result"));
        server.stop(); // the platform is down: the simulated login fails
        sdk.login(LOGIN, 0);
        alert("登录功能验证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("fail", luaCall(LOGIN, 2).getString("result"));
        // The new server replaces the field, so the hit count below is taken from it. The third
        // login, against this server, answers uid 100009.
        server = PlatformServer.start();
        sdk.login(LOGIN, 0);
        alert("登录功能验证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject login = luaCall(LOGIN, 3);
        assertEquals("success", login.getString("result"));
        assertEquals("100009", login.getJSONObject("info").getString("uid"));

        sdk.setGameRoleInfo("{\"dataType\":1,\"serverID\":\"1\",\"serverName\":\"烈焰之城\"}");
        Pump.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("选择服务器时提交用户信息:"), 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("serverName='烈焰之城'"));

        String order = "{\"productId\":\"p6\",\"productName\":\"60元宝\",\"price\":6,\"cpOrderID\":\"cp1\",\"roleId\":\"r1\","
                + "\"roleName\":\"勇者\",\"serverId\":\"1\",\"serverName\":\"烈焰之城\"}";
        sdk.pay(order, PAY);
        alert("支付功能验证").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("fail", luaCall(PAY, 1).getString("result"));
        sdk.pay(order, PAY);
        alert("支付功能验证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("success", luaCall(PAY, 2).getString("result"));
        assertEquals(1, server.hits("/api/getOrderNo"));

        sdk.logout();
        alert("模拟退出账号").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Neutral on the logout alert sends nothing to Lua. Only the positive button produces the
        // single answer counted below.
        assertTrue(lua(LOGOUT).isEmpty());
        sdk.logout();
        alert("模拟退出账号").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("success", luaCall(LOGOUT, 1).getString("result"));
        assertEquals(1, lua(LOGOUT).size());

        sdk.exit(EXIT);
        AlertDialog exit = alert("退出确认");
        // The lambda expects a SecurityException. The condition that is never true keeps the
        // looper running until the exception ends it. Once it is thrown, the activity must be
        // finishing.
        assertThrows(SecurityException.class, () -> {
            exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            Pump.until(() -> false, 5000);
        });
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls for up to 30 seconds until the latest AlertDialog is showing with exactly this title.
     * String.valueOf turns a missing title into text, so the comparison does not throw.
     */
    private static AlertDialog alert(String title) {
        Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 30000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
