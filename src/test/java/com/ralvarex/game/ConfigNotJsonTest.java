/*
 * Points UConfigs.SDK_CONFIG at a page whose answer is not JSON. It then checks that init asks for
 * it three times, reports code 31 to the SDK listener each time, never answers the Lua init
 * handler and leaves the activity running.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.interfaces.IRHSdkListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.Pump;

public class ConfigNotJsonTest extends GameTest {

    @Test
    public void aConfigAnswerThatIsNotJsonIsTriedAgain() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Only onResult records anything; its codes are the signal that counts the attempts.
        RHSDK.getInstance().setSDKListener(new IRHSdkListener() {
            public void onResult(int code, String msg) { codes.add(code); }
            public void onSwitchAccount() { }
            public void onLogout() { }
            public void onAuthResult(UToken authResult) { }
            public void onSureQuitResult() { }
            public void onCancelQuitResult() { }
            public void onGetRealNameResult(int code, String msg) { }
        });
        UConfigs.SDK_CONFIG = "https://game-service.example/pages/agreement.htm";

        sdk.initSDK(INIT);
        // Waits for the third failure report, then for one more second of wall time, so that a
        // fourth attempt would still be counted.
        Pump.until(() -> codes.size() == 3, 30000);
        long settle = System.currentTimeMillis() + 1000;
        // settle is fixed once, and the poll ends when the clock passes it, with a cap of 5000 ms.
        Pump.until(() -> System.currentTimeMillis() > settle, 5000);
        assertEquals(List.of(31, 31, 31), codes);
        // Each attempt is one request to that path, so three codes match three requests.
        assertEquals(3, server.hits("/pages/agreement.htm"));
        assertTrue(lua(INIT).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
