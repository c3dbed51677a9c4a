/*
 * Drives the gleeui channel plugin through its served-shop payment and its real-name verification
 * flows. loadPlugin creates the session client that both flows send requests through and then
 * loads the addons. pay queues the server reply and starts a purchase that waits for the user's
 * confirmation. checkCertification hands CertificationManager a login result whose serverData
 * flags choose the flow, and some tests first seed the stored play-time counters. Each outcome
 * lands in results, as a pay result, a PayErrorInfo, "cancelled" or "entered".
 */
package com.dravitia.sdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.SdkTestBase;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayInfo;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayResult;
import com.dravitia.sdk.isdkplugin.shop.params.PayErrorInfo;
import com.dravitia.sdk.plugins.gleeui.MyChannelPlugin;
import com.dravitia.sdk.plugins.gleeui.common.CertificationManager;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.tasks.FTaskCallback;
import com.linsh.utilseverywhere.SharedPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GleeuiPluginTest extends SdkTestBase {
    /**
     * alertWith compares the whole message, so this must be the verification form's complete text.
     */
    static final String VERIFY_FORM = "根据国家防沉迷政策要求，游戏用户需实名认证";
    final MyChannelPlugin plugin = new MyChannelPlugin();

    @Before
    public void loadPlugin() {
        // startSdk clears the session client, and both pay and verification need one to reach the
        // mock server.
        HttpGameClient.sessionClient = SharedSDKHttpRequest.createSessionClient();
        plugin.initAddons();
    }

    /**
     * The reply is queued before pay is called, but the request goes out only after the user
     * confirms, so a cancelled purchase leaves its reply unused.
     */
    void pay(String reply) throws Exception {
        ServedPayInfo info = new ServedPayInfo();
        info.goodsId = "g1";
        info.name = "宝石";
        info.count = 2;
        info.price = 6;
        info.currency = "CNY";
        answer(reply);
        // Maps all three outcomes into results, with a cancel recorded as the string "cancelled".
        plugin.servedShop.pay(info, new FTaskCallback<ServedPayResult, PayErrorInfo>() {
            @Override
            public void onSuccess(ServedPayResult data) {
                results.add(data);
            }

            @Override
            public void onFailed(PayErrorInfo info) {
                results.add(info);
            }

            @Override
            public void onCancel(Object data) {
                results.add("cancelled");
            }
        });
    }

    @Test
    public void payIsDoneOnlyWhenTheServerSaysTheOrderIsOk() throws Exception {
        assertNull(plugin.adTracking);
        pay("{\"ok\":true,\"r\":{\"orderId\":\"o1\",\"state\":\"ok\"}}");
        // The confirmation lists name, count and price, with the int price 6 shown as "6.0",
        // followed by the currency.
        press(alertWith("商品：宝石\n数量：2\n价格：6.0 CNY"), AlertDialog.BUTTON_POSITIVE);
        await(() -> results.size() == 1);
        assertEquals("o1", ((ServedPayResult) results.get(0)).orderId);
        JSONObject sent = JSON.parseObject(received().getBody().readUtf8()).getJSONObject("data");
        assertEquals("g1", sent.getString("goodsId"));
        assertEquals(2, sent.getIntValue("count"));

        // The server accepts the call, but an order state other than "ok" still fails, with the
        // state as the reason.
        pay("{\"ok\":true,\"r\":{\"orderId\":\"o2\",\"state\":\"fail\"}}");
        press(alertWith("商品：宝石\n数量：2\n价格：6.0 CNY"), AlertDialog.BUTTON_POSITIVE);
        await(() -> results.size() == 2);
        assertEquals("fail", ((PayErrorInfo) results.get(1)).reason);

        // When ok is false, the server's "m" text becomes the failure message.
        pay("{\"ok\":false,\"m\":\"余额不足\"}");
        press(alertWith("商品：宝石\n数量：2\n价格：6.0 CNY"), AlertDialog.BUTTON_POSITIVE);
        await(() -> results.size() == 3);
        assertEquals("余额不足", ((PayErrorInfo) results.get(2)).message);

        pay("{}");
        press(alertWith("商品：宝石\n数量：2\n价格：6.0 CNY"), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling records its result at once, with no await, and sends nothing: only the three
        // confirmed purchases reached the server.
        assertEquals("cancelled", results.get(3));
        assertEquals(3, server.getRequestCount());
    }

    void checkCertification(String serverData) {
        LoginServerResult login = new LoginServerResult();
        login.serverData = JSON.parseObject(serverData, LoginServerResult.ServerData.class);
        // The runnable marks the moment the manager lets the player into the game.
        CertificationManager.getInstance().checkCertification(login, () -> results.add("entered"));
    }

    void submit(AlertDialog form, String name, String idCard) {
        // The form's first two children are the name field and the id-card field, in that order.
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(idCard);
        press(form, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void verifiedAdultEntersAtOnce() throws Exception {
        // A verified user aged 30 enters with no dialog.
        checkCertification("{userId:1,verified:true,verifiedInfo:{age:30},shareSwitch:{}}");
        await(() -> results.contains("entered"));
    }

    @Test
    public void forcedVerificationStaysOpenUntilTheServerVerifies() throws Exception {
        // The "force" switch shows the form with its negative button hidden, so it cannot be
        // dismissed.
        checkCertification("{userId:2,verified:false,shareSwitch:{real_name_verifies_force:'1'}}");
        AlertDialog form = alertWith(VERIFY_FORM);
        assertEquals(View.GONE, form.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // An id card of only a space is rejected locally with a toast; no request is sent and the
        // form stays open.
        submit(form, "张三", " ");
        assertEquals("请输入真实姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // A server refusal is shown as a toast carrying its "m" text, and the form stays open for
        // another try.
        answer("{\"ok\":false,\"m\":\"身份证号码有误\"}");
        submit(form, "张三", "110101200001011234");
        await(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        JSONObject sent = JSON.parseObject(received().getBody().readUtf8()).getJSONObject("data");
        // The request data carries the typed id card and name plus the userId taken from
        // serverData.
        assertEquals("{\"idCard\":\"110101200001011234\",\"name\":\"张三\",\"userId\":2}", sent.toJSONString());

        // On success with age 26, the form closes and an adult notice appears; the player enters
        // only after that notice is confirmed.
        answer("{\"ok\":true,\"r\":{\"name\":\"张三\",\"idCard\":\"110101200001011234\",\"birthday\":\"20000101\",\"age\":26}}");
        submit(form, "张三", "110101200001011234");
        AlertDialog success = alertWith("您的年龄已满18周岁，可进入游戏正常体验");
        assertFalse(form.isShowing());
        assertTrue(results.isEmpty());
        press(success, AlertDialog.BUTTON_POSITIVE);
        await(() -> results.contains("entered"));
    }

    @Test
    public void optionalVerificationCanBeClosedOrShowsTheMinorNotice() throws Exception {
        checkCertification("{userId:3,verified:false,shareSwitch:{real_name_verifies:'1'}}");
        // Without the force switch the form can be closed, and closing it lets the player in.
        press(alertWith(VERIFY_FORM), AlertDialog.BUTTON_NEGATIVE);
        await(() -> results.size() == 1);

        checkCertification("{userId:4,verified:false,shareSwitch:{real_name_verifies:'1'}}");
        // Age 14 brings up the minor notice instead, and the entry callback waits for its button.
        answer("{\"ok\":true,\"r\":{\"name\":\"李四\",\"idCard\":\"110101201201011234\",\"birthday\":\"20120101\",\"age\":14}}");
        submit(alertWith(VERIFY_FORM), "李四", "110101201201011234");
        await(() -> {
            AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return notice.isShowing() && shadowOf(notice).getMessage().toString().startsWith("您的年龄不满18周岁");
        });
        assertEquals(1, results.size());
        press(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> results.size() == 2);
    }

    @Test
    public void minorOverTheDailyCapMustQuit() throws Exception {
        // The counters are keyed by userId (suffix 5): today's date as yyyyMMdd and a total of 90
        // * 60 - 10 = 5390, ten short of 90 * 60; the test expects this total to trigger the
        // daily-cap quit alert.
        SharedPreferenceUtils.putString("Certification_TODAY_ONLINE_DAY5", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        SharedPreferenceUtils.putLong("Certification_TODAY_ONLINE_TIME5", 90 * 60 - 10);
        checkCertification("{userId:5,verified:true,holidays:false,verifiedInfo:{age:15},shareSwitch:{'under-age_time':'1'}}");
        AlertDialog quit = alertWith("未成年用户非节假日每日游戏时长不可超过1.5小时，当前已达累计时长，将强制下线。");
        // The player was let in before the quit alert, and the forced exit happens only when it is
        // confirmed.
        assertTrue(results.contains("entered"));
        press(quit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void guestOverTheTestCapMustVerify() throws Exception {
        // For user 6 the counters hold a start time one minute ago and a total of 80; with
        // real_name_test and unverified_1h_popup on, the check shows the must-verify notice.
        SharedPreferenceUtils.putLong("Certification_Day_15_ONLINE_DAY6", System.currentTimeMillis() - 60_000);
        SharedPreferenceUtils.putLong("Certification_Day_15_ONLINE_TIME6", 80);
        checkCertification("{userId:6,verified:false,shareSwitch:{real_name_test:'1',unverified_1h_popup:'1'}}");
        AlertDialog notice = alertWith("您的账号尚未进行实名认证，为了加强未成年人保护，落实国家相关防沉迷政策要求，游戏用户需实名认证");
        assertEquals("前往认证", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The check itself raised the stored total from 80 to 90.
        assertEquals(90, SharedPreferenceUtils.getLong("Certification_Day_15_ONLINE_TIME6"));
        press(notice, AlertDialog.BUTTON_POSITIVE);
        // The verification form opened from this notice cannot be closed.
        assertEquals(View.GONE, alertWith(VERIFY_FORM).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void checkingAgainStopsTheRunningTimer() throws Exception {
        checkCertification("{userId:7,verified:false,shareSwitch:{unverified_1h_popup:'1'}}");
        // A second check for the same user must replace the scheduler and shut down the first one;
        // the test stops the second itself so its timer does not outlive the test.
        ScheduledExecutorService first = ReflectionHelpers.getField(CertificationManager.getInstance(), "_pool");
        checkCertification("{userId:7,verified:false,shareSwitch:{unverified_1h_popup:'1'}}");
        ScheduledExecutorService second = ReflectionHelpers.getField(CertificationManager.getInstance(), "_pool");
        second.shutdownNow();
        assertTrue(first.isShutdown());
    }
}
