/*
 * With the server's customPay setting on, a pay call after login starts CustomActivity with a
 * customPay URL built from the order JSON and the current session. The page loads that URL, and a
 * payment success through its "rhsdk" bridge answers the Lua pay handler with success.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.ui.CustomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Pump;

public class CustomPayTest extends GameTest {

    @Test
    public void orderOneOpensTheCustomPayPage() throws Exception {
        server.settings().put("customPay", true);
        initGame();
        login("player01", "pass1234");
        sdk.pay("{\"productId\":\"p6\",\"productName\":\"60元宝\",\"price\":6,\"cpOrderID\":\"cp1\",\"roleId\":\"r1001\","
                + "\"roleName\":\"勇者\",\"serverId\":\"1\",\"serverName\":\"烈焰之城\"}", PAY);
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture locals that are effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the loop polls until one
        // appears and stores it.
        Pump.until(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null, 30000);
        assertEquals(CustomActivity.class.getName(), started[0].getComponent().getClassName());

        Uri url = Uri.parse(started[0].getStringExtra("url"));
        assertTrue(url.toString().startsWith("https://rh.sdk-platform.example/api/customPay?"));
        assertEquals("100001", url.getQueryParameter("uid"));
        assertEquals("cp1", url.getQueryParameter("cpOrderNo"));
        // Order fields are renamed in the URL: price 6 comes out as money "6.0", cpOrderID as
        // cpOrderNo and productName as goodsName.
        assertEquals("6.0", url.getQueryParameter("money"));
        assertEquals("60元宝", url.getQueryParameter("goodsName"));
        // The token is the one RHSDK holds for the current login.
        assertEquals(RHSDK.getInstance().getUToken().getToken(), url.getQueryParameter("token"));
        assertEquals("10004", url.getQueryParameter("channelGameId"));

        CustomActivity page = Robolectric.buildActivity(CustomActivity.class, started[0]).setup().get();
        WebView web = PayTest.webView(page.getWindow().getDecorView());
        // The page loads exactly the URL from the intent's "url" extra.
        assertEquals(url.toString(), shadowOf(web).getLastLoadedUrl());
        ((CustomActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("rhsdk")).onPaymentSuccess();
        // onPaymentSuccess on the bridge produces the first call to the Lua pay handler, with
        // result "success".
        assertEquals("success", luaCall(PAY, 1).getString("result"));
    }
}
