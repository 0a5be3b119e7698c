/*
 * Pays three orders through the cashier page and checks each way the page can answer Lua. cashier
 * submits an order, waits for the H5WebViewActivity intent and builds that activity in
 * Robolectric, so that its WebView and the rhsdk JavaScript interface exist. rhsdk then calls that
 * interface the way the page's script would. The three orders end in payment success, a return to
 * the game, and a payment error, and each one calls getOrderNumber, three calls in total.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.http.Api;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Pump;

public class PayTest extends GameTest {

    @Test
    public void cashierPageAnswersLuaWithSuccessCancelAndError() throws Exception {
        initGame();
        login("player01", "pass1234");

        H5WebViewActivity page = cashier("cp1");
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url.startsWith(Api.PAY + "?"));
        assertEquals(url, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
        // orderId must be RH followed by 18 digits. The order's price of 6 is sent in the url as
        // 6.0.
        assertTrue(query(page, "orderId").matches("RH\\d{18}"));
        assertEquals("60元宝", query(page, "productName"));
        assertEquals("6.0", query(page, "price"));
        assertEquals("100001", query(page, "uid"));
        rhsdk(page).onPaymentSuccess();
        assertEquals("success", luaCall(PAY, 1).getString("result"));

        page = cashier("cp2");
        rhsdk(page).back2game();
        assertEquals("fail", luaCall(PAY, 2).getString("result"));
        // The same second pay answer is read twice, once for its result and once for its message.
        assertEquals("pay cancelled.", luaCall(PAY, 2).getString("message"));
        assertTrue(page.isFinishing());

        page = cashier("cp3");
        rhsdk(page).onPaymentError(-1, "余额不足", query(page, "orderId"));
        assertEquals("fail", luaCall(PAY, 3).getString("result"));
        assertEquals("pay onPayFailure", luaCall(PAY, 3).getString("message"));
        assertEquals(3, server.hits("/api/getOrderNumber"));
    }

    private H5WebViewActivity cashier(String cpOrderId) {
        sdk.pay("{\"productId\":\"p6\",\"productName\":\"60元宝\",\"price\":6,\"cpOrderID\":\"" + cpOrderId + "\",\"roleId\":\"r1001\","
                + "\"roleName\":\"勇者\",\"serverId\":\"1\",\"serverName\":\"烈焰之城\"}", PAY);
        Intent[] started = new Intent[1];
        // The array cell lets the lambda keep the intent it took, because getNextStartedActivity
        // removes the intent from Robolectric's queue.
        Pump.until(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null, 30000);
        assertEquals(H5WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(H5WebViewActivity.class, started[0]).setup().get();
    }

    private static String query(H5WebViewActivity page, String name) {
        return Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter(name);
    }

    private static H5WebViewActivity.JavascriptInterface rhsdk(H5WebViewActivity page) {
        return (H5WebViewActivity.JavascriptInterface) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("rhsdk");
    }

    /**
     * Depth-first search for the first WebView under a view, returning null if there is none. The
     * loop condition also stops at non-group views, so a leaf that is not a WebView returns null
     * without being cast.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
