/*
 * Runs a normal init and checks that each startup endpoint was requested exactly once, that the
 * one-key user name starts with "pj" and that the login dialog opens.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.dialog.LoginDialog;

import org.junit.Test;

public class InitTest extends GameTest {

    @Test
    public void initAnswersLuaAndOpensTheLoginDialog() throws Exception {
        initGame();
        assertEquals(1, server.hits("/api/sdkConfig"));
        assertEquals(1, server.hits("/api2/init/splash.do"));
        assertEquals(1, server.hits("/stat/boot.do"));
        assertEquals(1, server.hits("/api2/init/openGame.do"));
        assertTrue(UConfigs.onekeyUserName.startsWith("pj"));
        waitDialog(LoginDialog.class);
    }
}
