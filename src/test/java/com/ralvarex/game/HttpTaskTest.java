/*
 * Posts to platform endpoints through HttpUtils.post and records the listener events in order,
 * showing how the answers are routed. Code 1 and code 301 reach onSuccess with their messages, -2
 * reaches onFailure, and an unknown path gives onException; start and finish surround every case.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;

import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Pump;

public class HttpTaskTest extends GameTest {

    @Test
    public void platformAnswersReachTheListenerByCode() throws Exception {
        initGame();
        assertEquals(List.of("start", "success 1 登录成功", "finish"), post(Api.LOGIN, "userName", "player01", "password", "pass1234"));
        // Asks for an SMS code for that mobile first, so that server.smsCode has a code for the
        // phone login below.
        post("https://game-service.example/api2/user/getSmsCode.do", "mobile", "13800000002", "type", "1");
        assertEquals(List.of("start", "success 301 该手机号绑定了多个账号，请选择", "finish"),
                post(Api.TEL_LOGIN, "mobile", "13800000002", "smsCode", server.smsCode("13800000002")));
        // A wrong password comes back as failure code -2 with the server's message.
        assertEquals(List.of("start", "failure -2 密码错误", "finish"), post(Api.LOGIN, "userName", "player01", "password", "wrong99"));
        // A path the server does not serve ends in onException with "服务端返回结果异常", still between
        // start and finish.
        assertEquals(List.of("start", "exception 服务端返回结果异常", "finish"), post("https://sdk-api.example/api2/none.do"));
    }

    private static List<String> post(String url, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are taken as key and value pairs; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        List<String> events = new ArrayList<>();
        HttpUtils.post(url, params, new HttpListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onSuccess(JSONObject result, String msg) { events.add("success " + result.optInt("code") + " " + msg); }
            @Override public void onFailure(String code, String msg) { events.add("failure " + code + " " + msg); }
            @Override public void onException(String reason) { events.add("exception " + reason); }
            @Override public void onFinish() { events.add("finish"); }
        });
        // finish is the last event in every case seen here, so polling for it (up to 30 s) returns
        // the full sequence.
        Pump.until(() -> events.contains("finish"), 30000);
        return events;
    }
}
