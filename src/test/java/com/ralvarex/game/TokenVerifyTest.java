package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.sdk.Consts;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Pump;

public class TokenVerifyTest extends GameTest {

    @Test
    public void onLoginResultVerifiesTheTokenOnThePlatform() throws Exception {
        initGame();
        assertEquals("success", login("player01", "pass1234").getString("result"));

        RHSDK.getInstance().onLoginResult(Consts.TOKEN);
        JSONObject second = luaCall(LOGIN, 2);
        assertEquals("success", second.getString("result"));
        assertEquals("100001", second.getJSONObject("info").getString("uid"));
        assertEquals(Consts.TOKEN, second.getJSONObject("info").getString("token"));

        RHSDK.getInstance().onLoginResult("no-such-token");
        Pump.until(() -> server.hits("/api/verifyToken") == 2, 10000);
        long settle = System.currentTimeMillis() + 1000;
        Pump.until(() -> System.currentTimeMillis() > settle, 5000);
        assertEquals(2, lua(LOGIN).size());
    }
}
