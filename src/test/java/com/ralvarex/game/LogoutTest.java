package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.widget.ConfigurableFloatView;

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

    private static View floatView() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (windows.getRootView(name) instanceof ConfigurableFloatView) {
                return windows.getRootView(name);
            }
        }
        throw new AssertionError("no float view");
    }
}
