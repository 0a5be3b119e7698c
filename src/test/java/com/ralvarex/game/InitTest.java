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
        assertTrue(UConfigs.onekeyUserName.startsWith("pj"));
        waitDialog(LoginDialog.class);
        assertEquals("success", login("player01", "pass1234").getString("result"));
    }
}
