/*
 * Tests the SDK's HTTP layer against the mock account server. A login through SharedSDKHttpRequest
 * creates the session client and stores the token, udid and country it returns. Later session
 * requests carry identity headers and an MD5 sign of their body. Refused calls show an alert
 * before failing, and network errors offer a retry that resends with a raised retry count. The
 * account-binding call, SDKHttpClient and the plain HttpClient JSON helpers are covered too,
 * including their failure paths.
 */
package com.dravitia.sdklibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.SdkTestBase;
import com.dravitia.androidlibs.NativeInfo;
import com.dravitia.sdklibs.server.HttpClient;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SDKHttpClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.server.protols.ServedBindResult;
import com.dravitia.sdklibs.server.protols.ServedLoginInfo;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.linsh.utilseverywhere.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HttpTest extends SdkTestBase {
    /**
     * Every field here is asserted later: in the session client, in the SDK's token, or in
     * NativeInfo.
     */
    static final String LOGIN_OK = "{\"ok\":true,\"r\":{\"token\":\"tok12345\",\"userId\":42,\"openId\":\"open1\","
            + "\"gametoken\":\"gt1\",\"udid\":\"u-9\",\"serviceCountry\":\"JP\"}}";

    /**
     * The loginNode is sent as "node" in the request data.
     */
    void login() {
        ServedLoginInfo loginInfo = new ServedLoginInfo();
        loginInfo.loginNode = "node1";
        SharedSDKHttpRequest.getInstance().loginByOpenId("open1", loginInfo, collect());
    }

    @Test
    public void loginMakesTheSessionClient() throws Exception {
        // stdout is captured only while the login runs and is restored in finally even if it
        // fails.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            answer(LOGIN_OK);
            login();
            await(() -> !results.isEmpty());
        } finally {
            System.setOut(stdout);
        }
        // The log names the URL but prints neither the token nor the openId.
        assertTrue(printed.toString().contains("HttpClient response postJSON with url: " + server.url("/user/v2/loginOpenId")));
        assertFalse(printed.toString().contains("tok12345"));
        assertFalse(printed.toString().contains("open1"));

        RecordedRequest request = received();
        assertEquals("/user/v2/loginOpenId", request.getPath());
        JSONObject data = JSON.parseObject(request.getBody().readUtf8()).getJSONObject("data");
        assertEquals("open1", data.getString("openId"));
        assertEquals("node1", data.getString("node"));
        // clientSystemInfo is filled from the system info, so channel comes from glee.channel; a
        // login shows no loading dialog.
        assertEquals("ch1", data.getJSONObject("clientSystemInfo").getString("channel"));
        assertNull(ShadowDialog.getLatestDialog());

        LoginServerResult result = (LoginServerResult) results.get(0);
        assertEquals(42, result.serverData.userId);
        assertEquals("gt1", result.rawData.getJSONObject("r").getString("gametoken"));
        HttpGameClient session = HttpGameClient.sessionClient;
        // The session client reports the numeric userId 42 as the role string "42".
        assertEquals("42", session.getRoleId.execute());
        assertEquals("open1", session.getOpenId.execute());
        assertEquals("gt1", session.getGameToken.execute());
        assertEquals("tok12345", SharedSDKHttpRequest.getInstance().getToken());
        // The udid and service country in the login reply overwrite NativeInfo's values.
        assertEquals("u-9", NativeInfo.getInstance().getUDID());
        assertEquals("JP", NativeInfo.getInstance().getServiceCountry());
    }

    @Test
    public void sessionRequestsCarryTheHeadersAndSign() throws Exception {
        answer(LOGIN_OK);
        login();
        await(() -> !results.isEmpty());
        // Takes the login request off the queue so the next received() returns the user/info
        // request.
        received();

        answer("{\"ok\":true,\"r\":{\"nickname\":\"Ann\"}}");
        HashMap<String, String> payload = new HashMap<>();
        payload.put("q", "1");
        SharedSDKHttpRequest.getInstance().tryRequest("user/info", payload, collect(), SharedSDKHttpRequest.ResponseData.class);
        // tryRequest shows a ProgressDialog while waiting and dismisses it once the reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        await(() -> results.size() == 2);
        assertFalse(loading.isShowing());
        assertEquals("Ann", ((SharedSDKHttpRequest.ResponseData) results.get(1)).getData().nickname);

        RecordedRequest request = received();
        assertEquals("/user/info", request.getPath());
        String body = request.getBody().readUtf8();
        JSONObject sent = JSON.parseObject(body);
        assertEquals("app1", sent.getString("appId"));
        assertEquals("42", sent.getString("role"));
        // retry is 0 on the first attempt; the retry test below sees 1.
        assertEquals(0, sent.getIntValue("retry"));
        assertEquals("1", sent.getJSONObject("data").getString("q"));
        assertEquals("app1", request.getHeader("appId"));
        assertEquals("tok12345", request.getHeader("token"));
        assertEquals("42", request.getHeader("role"));
        assertEquals("open1", request.getHeader("openId"));
        assertEquals("tag1", request.getHeader("packageTag"));
        assertEquals("1", request.getHeader("versionCode"));
        assertEquals("Bearer gt1", request.getHeader("Authorization"));
        // The sign header is the MD5 of "2345" followed by the exact body sent, so any change to
        // the body after signing breaks the match.
        assertEquals(EncryptUtils.encryptMD5ToString("2345" + body), request.getHeader("sign"));
        assertTrue(request.getHeader("logTest").matches("true|false"));
        assertEquals(NativeInfo.getInstance().getCountry(), request.getHeader("country"));
    }

    @Test
    public void refusedLoginAlertsThenFails() throws Exception {
        answer("{\"ok\":false,\"m\":\"账号已封禁\"}");
        login();
        // A refusal shows the server's "m" text first, and the callback fails only after the alert
        // is confirmed; no session client is created.
        AlertDialog alert = alertWith("账号已封禁");
        assertTrue(results.isEmpty());
        press(alert, AlertDialog.BUTTON_POSITIVE);
        assertEquals("账号已封禁", ((ErrorInfo) results.get(0)).message);
        assertNull(HttpGameClient.sessionClient);
    }

    @Test
    public void unansweredLoginIsRetriedWhenTheUserAsks() throws Exception {
        int port = server.getPort();
        // With the server down the login cannot be answered, which brings up the network-error
        // alert offering a retry.
        server.shutdown();
        login();
        AlertDialog alert = alertWith(activity.getString(R.string.glee_network_error));
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("重试", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The new server reuses the old port, so the accountServerUrl already stored in AppInfo
        // still reaches it; the reply is queued before it starts.
        server = new MockWebServer();
        answer(LOGIN_OK);
        server.start(port);
        press(alert, AlertDialog.BUTTON_POSITIVE);
        // The resent request carries retry 1.
        assertEquals(1, JSON.parseObject(received().getBody().readUtf8()).getIntValue("retry"));
        await(() -> !results.isEmpty());
        assertEquals(42, ((LoginServerResult) results.get(0)).serverData.userId);
    }

    @Test
    public void bindingSendsTheCurrentSystemInfo() throws Exception {
        HttpGameClient client = SharedSDKHttpRequest.createSessionClient();
        SharedSDKHttpRequest.BindAccountRequsetData data = new SharedSDKHttpRequest.BindAccountRequsetData();
        data.phone = "13800000000";
        // The stale entry must not reach the server: the request carries freshly gathered system
        // info instead.
        data.clientSystemInfo.put("stale", 1);
        answer("{\"ok\":true,\"r\":{\"openId\":\"open1\",\"bindingInfo\":[{\"name\":\"phone\",\"accountName\":\"138\",\"type\":1}]}}");
        SharedSDKHttpRequest.getInstance().bindingAccount(client, data, collect());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !results.isEmpty());
        assertFalse(loading.isShowing());
        ServedBindResult bound = (ServedBindResult) results.get(0);
        assertEquals("open1", bound.openId);
        assertEquals("138", bound.bindingInfo.get(0).accountName);
        RecordedRequest request = received();
        assertEquals("/user/bindingAccount", request.getPath());
        JSONObject sent = JSON.parseObject(request.getBody().readUtf8()).getJSONObject("data");
        assertEquals("13800000000", sent.getString("phone"));
        assertFalse(sent.getJSONObject("clientSystemInfo").containsKey("stale"));
        assertEquals("ch1", sent.getJSONObject("clientSystemInfo").getString("channel"));

        // A refused binding also alerts first and fails only after the alert is confirmed.
        answer("{\"ok\":false,\"m\":\"已绑定\"}");
        SharedSDKHttpRequest.getInstance().bindingAccount(client, data, collect());
        press(alertWith("已绑定"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("已绑定", ((ErrorInfo) results.get(1)).message);
    }

    @Test
    public void sdkHttpClientPostsTheCommonFields() throws Exception {
        // savedUserInfo is static, so it is set here and replaced with a fresh instance at the
        // end.
        SDKHttpClient.savedUserInfo.userId = 5;
        SDKHttpClient.savedUserInfo.token = "t5";
        answer("pong");
        JSONObject data = new JSONObject();
        data.put("k", "v");
        new SDKHttpClient().tryRequest(server.url("/").toString(), "log/event", data, collect());
        await(() -> !results.isEmpty());
        // The raw body reaches the callback unparsed.
        assertEquals("pong", results.get(0));
        RecordedRequest request = received();
        assertEquals("/log/event", request.getPath());
        assertEquals("t5", request.getHeader("token"));
        assertEquals("app1", request.getHeader("appId"));
        assertEquals("5", request.getHeader("role"));
        JSONObject sent = JSON.parseObject(request.getBody().readUtf8());
        assertEquals("5", sent.getString("role"));
        assertEquals("v", sent.getJSONObject("data").getString("k"));
        // Nothing logged under SDKHttpClient's tag contains the reply or the sent data.
        assertFalse(ShadowLog.getLogsForTag(SDKHttpClient.TAG).stream().anyMatch(log -> log.msg.contains("pong") || log.msg.contains("\"k\"")));

        String url = server.url("/").toString();
        // A connection dropped mid-body ends in an ErrorInfo, as does the refused connection after
        // shutdown below.
        server.enqueue(new MockResponse().setBody("pong pong pong").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        new SDKHttpClient().tryRequest(url, "log/event", data, collect());
        await(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof ErrorInfo);

        server.shutdown();
        new SDKHttpClient().tryRequest(url, "log/event", data, collect());
        await(() -> results.size() == 3);
        assertTrue(results.get(2) instanceof ErrorInfo);
        SDKHttpClient.savedUserInfo = new SDKHttpClient.SavedUserInfo();
    }

    @Test
    public void httpClientGetsAndPostsJson() throws Exception {
        answer("{\"name\":\"phone\",\"type\":2}");
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        HttpClient.getJson(server.url("/q").toString(), params, null, null,
                (call, response, result) -> results.add(result), LoginServerResult.BindInfo.class);
        await(() -> !results.isEmpty());
        assertEquals(2, ((LoginServerResult.BindInfo) results.get(0)).type);
        RecordedRequest request = received();
        assertEquals("GET", request.getMethod());
        assertEquals("/q?a=1", request.getPath());

        answer("{\"name\":\"mail\"}");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("h", "x");
        HttpClient.postJson(server.url("/p").toString(), params, headers, null,
                (call, response, body, result) -> results.add(body + "|" + result.name), LoginServerResult.BindInfo.class);
        await(() -> results.size() == 2);
        assertEquals("{\"name\":\"mail\"}|mail", results.get(1));
        request = received();
        assertEquals("x", request.getHeader("h"));
        assertEquals("{\"a\":\"1\"}", request.getBody().readUtf8());

        String url = server.url("/q").toString();
        server.shutdown();
        // With the server gone, the failure callback receives the IOException itself.
        HttpClient.getJson(url, null, null, (call, e) -> results.add(e), null, Object.class);
        await(() -> results.size() == 3);
        assertTrue(results.get(2) instanceof java.io.IOException);
    }
}
