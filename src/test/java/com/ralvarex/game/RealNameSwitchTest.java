/*
 * Feeds RHSDK login results with every real-name status from -1 to 5 and checks what reaches the
 * caller's listener. With real-name auth off, each token yields an auth line followed by a
 * realName line carrying that status and its message. With auth on and status 0, after init the
 * listener receives nothing. Instead, RealNameActivity starts with the uid in its url.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.ui.RealNameActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RealNameSwitchTest extends GameTest {
    /**
     * Indexed by status + 1: status -1 maps to the first message and status 5 to the last.
     */
    private static final String[] MESSAGES = {"接口错误", "未实名认证", "实名认证成年人", "实名认证未成年人",
            "实名认证8岁以下未成年人", "实名认证8-16岁未成年人", "实名认证16岁以上未成年人"};

    @Test
    public void eachRealNameStatusReachesTheCaller() {
        RHListenerLog rh = RHListenerLog.register();
        for (int status = -1; status <= 5; status++) {
            // The uid is 20000 followed by status + 1, so status -1 gives 200000 and status 5
            // gives 200006.
            RHSDK.getInstance().onLoginResult(token("20000" + (status + 1), "0", status));
            int n = rh.calls.size();
            // Only the last two entries are compared, so lines from earlier iterations do not
            // affect the check.
            assertEquals(Arrays.asList("auth 20000" + (status + 1), "realName " + status + " " + MESSAGES[status + 1]),
                    rh.calls.subList(n - 2, n));
        }

        // the platform asks an unverified user for real name: RH's page opens (it needs RHSDK's activity, set by init)
        RHSDK.getInstance().init(activity);
        int before = rh.calls.size();
        RHSDK.getInstance().onLoginResult(token("200010", "1", 0));
        // An unchanged count shows that neither the auth line nor the realName line was sent.
        assertEquals(before, rh.calls.size());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("200010", Uri.parse(intent.getStringExtra("url")).getQueryParameter("uid"));
    }

    private static UToken token(String uid, String openRealNameAuth, int status) {
        UToken token = new UToken();
        token.setSuccess(true);
        token.setUid(uid);
        token.setSuid(uid);
        token.setToken("token" + uid);
        token.setOpenRealNameAuth(openRealNameAuth);
        token.setRealNameAuthStatus(String.valueOf(status));
        return token;
    }
}
