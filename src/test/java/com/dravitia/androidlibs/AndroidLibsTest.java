/*
 * Covers the shared Android and SDK helpers on top of the state startSdk resets. The tests check
 * that device info survives a simulated restart and that the OAID lookup works, along with bridge
 * dispatch, the safe UI-thread runner, and the lookup rules for top-level and per-SDK parameters.
 * Further tests cover stored login records, the event register, the alert and loading dialogs, and
 * app exit. Each test calls the SDK directly and asserts on what it returns, logs or shows.
 */
package com.dravitia.androidlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;

import app.sdk.util.AppInfoHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.SdkTestBase;
import com.dravitia.androidlibs.view.LoadingDialog;
import com.dravitia.sdklibs.event.EventRegister;
import com.dravitia.sdklibs.ibridge.NativeSDKMsgHandler;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.utils.Addons;
import com.dravitia.sdklibs.utils.AppInfo;
import com.dravitia.sdklibs.utils.PluginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oaid.IdentifierService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

public class AndroidLibsTest extends SdkTestBase {

    @Test
    public void deviceInfoIsStoredOnceAndGathered() {
        // Right after startSdk nothing is stored yet, so this first instance reports a new install
        // and generates the ids that later checks compare against.
        NativeInfo info = NativeInfo.getInstance();
        String gameDeviceId = info.getGameDeviceId();
        long installTime = info.getInstallTime();
        assertTrue(info.isNewInstall());
        info.setUDID("udid1");
        info.setServiceCountry("CN");

        // the next run of the app reads back what the first one stored
        ReflectionHelpers.setStaticField(NativeInfo.class, "instance", null);
        PluginHelper.initWithMainActivity(activity);
        info = NativeInfo.getInstance();
        assertFalse(info.isNewInstall());
        assertEquals(gameDeviceId, info.getGameDeviceId());
        assertEquals(installTime, info.getInstallTime());
        assertEquals("udid1", info.getUDID());
        assertEquals("CN", info.getServiceCountry());
        assertEquals("1.0.0", info.getVersionName());
        assertEquals(1, info.getVersionCode());

        // getSystemInfo reports the "glee." parameters without the prefix: glee.channel gives
        // channel "ch1", glee.packageTag gives packageTag "tag1", and the value set here gives
        // area "east".
        PluginHelper.setMetaValue("glee.area", "east");
        JSONObject systemInfo = JSON.parseObject(PluginHelper.getSystemInfo());
        assertEquals("ch1", systemInfo.getString("channel"));
        assertEquals("tag1", systemInfo.getString("packageTag"));
        assertEquals("east", systemInfo.getString("area"));
        assertEquals(gameDeviceId, systemInfo.getString("gameDeviceId"));
        assertEquals("udid1", systemInfo.getString("udid"));
    }

    @Test
    public void oaidComesFromThePhonesIdentifierService() {
        NativeInfo info = NativeInfo.getInstance();
        String oaid = IdentifierService.getOAID(activity);
        assertEquals("", info.getOAIDValue()); // the first call only starts the lookup
        // The second call returns the value the identifier service produced.
        assertEquals(oaid, info.getOAIDValue());
        assertTrue(info.getIMEI().endsWith(";oaidOAID:" + oaid + "\n"));
    }

    @Test
    public void bridgeRunsOnTheMainThreadAndReachesTheGamesHandler() {
        List<String> received = new ArrayList<>();
        // Each callback is flattened to one string, so both the call order and the message format
        // can be checked with a single assertion.
        PluginHelper.setMsgBridgeHandler(new NativeSDKMsgHandler() {
            @Override
            public void onBridgeCallback(String functionName, String msgId, String message) {
                received.add(functionName + "/" + msgId + "/" + message);
            }

            @Override
            public void onNotify(String msgName, String message) {
                received.add(msgName + ":" + message);
            }
        });
        HashMap<String, Object> obj = new HashMap<>();
        obj.put("a", 1);
        // The map payload is sent as JSON ({"a":1}), a call without payload gives the message
        // "null", and a notify is written as name:message; no looper idling is needed before the
        // check.
        PluginHelper.callBridgeCallback("login", "7", obj);
        PluginHelper.callBridgeCallback("pay", "8");
        PluginHelper.notifyBridgeHandler("logout", "bye");
        assertEquals("[login/7/{\"a\":1}, pay/8/null, logout:bye]", received.toString());

        List<Thread> threads = new ArrayList<>();
        // The runnable throws on purpose: runOnUiThreadSafe must catch the exception and log it
        // under the tag SafeRunnable instead of letting it escape the looper.
        PluginHelper.runOnUiThreadSafe(() -> {
            threads.add(Thread.currentThread());
            throw new IllegalStateException("boom");
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertTrue(ShadowLog.getLogsForTag("SafeRunnable").get(0).throwable.getMessage().equals("boom"));

        // toJavaObject accepts either a JSON string or an already parsed JSONObject.
        assertEquals(2, PluginHelper.toJavaObject("{\"c\":2}", JSONObject.class).getIntValue("c"));
        assertEquals("1.0", PluginHelper.toJavaObject(JSON.parseObject("{\"version\":\"1.0\"}"),
                com.dravitia.sdklibs.utils.PackageInfo.class).version);
        assertTrue(PluginHelper.isMainActivity(activity));
        assertEquals("com.dravitia.sdklibs", PluginHelper.getPackageName());
        assertEquals("提示", PluginHelper.getStringXMLStringByName("glee_tips"));
    }

    @Test
    public void configLooksUpTopLevelThenSdkParameters() {
        assertEquals("app1", PluginHelper.getAppInfo().getAppId());
        // A dotted key is looked up in the parameters of the SDK config named before the dot; an
        // unknown key in a known config, an unknown config, or a missing plain key all give null.
        assertEquals("ranger1", PluginHelper.getStringParameter("juliang.rangerAppid"));
        assertNull(PluginHelper.getStringParameter("juliang.none"));
        assertNull(PluginHelper.getStringParameter("other.none"));
        assertNull(PluginHelper.getStringParameter("none"));
        // The default comes back when the key is missing.
        assertEquals(3, PluginHelper.getStringParameter("glee.retries", 3));
        assertEquals(false, PluginHelper.getBooleanParameter("glee.none", false));
        // A string value read as Boolean raises an Error, not an Exception, which is why the catch
        // below names Error.
        try {
            PluginHelper.getBooleanParameter("glee.appid");
            fail();
        } catch (Error expected) {
            assertEquals("getStringParameters: glee.appid type is not Boolean", expected.getMessage());
        }
        // setMetaValue overrides the value getAppInfo reports afterwards.
        PluginHelper.setMetaValue("glee.appid", "app2");
        assertEquals("app2", PluginHelper.getAppInfo().getAppId());
        AppInfoHolder.appInfo.parameters.put("glee.logUrl", "http://log.example");
        assertEquals("http://log.example/", PluginHelper.getUrlParameter("glee.logUrl"));
        assertEquals("http://log.example/", PluginHelper.getAppInfo().getLogUrl());
        assertTrue(PluginHelper.makeAppInfo().contains("\"glee.channel\":\"ch1\""));

        AppInfo.SDKConfig config = PluginHelper.getAppInfo().getSDKConfig("juliang");
        // With no disables map, ad tracking counts as supported.
        assertTrue(config.getSupports().adTracking);
        // An entry set to true switches its addon off, an entry set to false leaves it on, and an
        // addon not listed stays on; "AdTracking" also matches the lowercase "adtracking" given to
        // isAllowed.
        config.disables = new HashMap<>();
        config.disables.put("AdTracking", true);
        config.disables.put("servedShop", false);
        Addons supports = config.getSupports();
        assertFalse(supports.adTracking);
        assertTrue(supports.servedShop);
        assertTrue(supports.sdkSystem);
        assertFalse(config.isAllowed("adtracking"));
    }

    @Test
    public void withoutTheIssuedAppInfoThereIsNoConfig() {
        // Without the issued AppInfo, getAppInfo returns null instead of throwing.
        AppInfoHolder.appInfo = null;
        assertNull(PluginHelper.getAppInfo());
    }

    @Test
    public void loginRecordsAreSavedAndLoaded() {
        // Before any save, getRecordData gives null, while getOrCreateRecordData gives a new empty
        // record whose openId is still null.
        assertNull(LoginServerResult.RecordDataHelper.getRecordData("open1"));
        assertNull(LoginServerResult.RecordDataHelper.getOrCreateRecordData("open1").openId);
        LoginServerResult.RecordData data = new LoginServerResult.RecordData();
        data.openId = "open1";
        data.nickName = "Ann";
        LoginServerResult.RecordDataHelper.setRecordData("open1", data);
        assertEquals("Ann", LoginServerResult.RecordDataHelper.getRecordData("open1").nickName);
        // After the save, getOrCreateRecordData returns the stored record rather than a new one.
        assertEquals("open1", LoginServerResult.RecordDataHelper.getOrCreateRecordData("open1").openId);
    }

    @Test
    public void eventsReachEachCallbackOfTheirKey() {
        EventRegister register = new EventRegister();
        List<String> got = new ArrayList<>();
        register.<String>registerEvent("login", got::add);
        register.<String>registerEvent("login", s -> got.add(s + "!"));
        register.<String>registerEvent("pay", s -> got.add("pay"));
        // Only the two "login" callbacks run, in registration order; the "pay" one is untouched.
        register.triggerEvent("login", "ok");
        assertEquals("[ok, ok!]", got.toString());
    }

    @Test
    public void alertLoadingAndExit() throws Exception {
        List<String> got = new ArrayList<>();
        SimpleWidgets.getInstance().showAlert(new SimpleWidgets.ShowAlertDialogParams("hello"), () -> got.add("closed"));
        AlertDialog alert = alertWith("hello");
        // Title and button text come from the defaults, since the params give only the message.
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("确定", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(alert, AlertDialog.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
        assertEquals("[closed]", got.toString());

        // Each showLoading returns its own id, so hiding the first dialog leaves the second one
        // showing.
        int first = LoadingDialog.showLoading(activity);
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        int second = LoadingDialog.showLoading(activity);
        assertTrue(first != second);
        LoadingDialog.hideLoading(first);
        assertFalse(firstDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // exitApp finishes the activity and kills the process; ShadowProcess records the kill
        // instead of ending the test JVM.
        PlatformUtils.getInstance().exitApp();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
