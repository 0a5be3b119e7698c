/*
 * Calls the platform config URL directly with the SDK's public params plus their sign. The signed
 * request returns JSON with tokenUrl and limitStatus 0, while changing gameId after signing gets
 * an empty string as the answer.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigSignTest extends GameTest {

    @Test
    public void thePlatformTakesTheSignedPublicParamsAndRefusesChangedOnes() throws Exception {
        Map<String, String> params = SdkUtils.getPublicParams();
        // The sign is computed over the params already in the map, so it must be added after every
        // other param is set.
        params.put("sign", SdkUtils.getParamsSign(params));
        JSONObject urls = new JSONObject(HttpUtils.httpGet(UConfigs.SDK_CONFIG, params));
        assertEquals("https://rh.sdk-platform.example/api/verifyToken", urls.getString("tokenUrl"));
        assertEquals(0, urls.getInt("limitStatus"));

        // The sign stays the one computed for the old gameId, so it no longer matches the params.
        params.put("gameId", "11");
        assertEquals("", HttpUtils.httpGet(UConfigs.SDK_CONFIG, params));
    }
}
