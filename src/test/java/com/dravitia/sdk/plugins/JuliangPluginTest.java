/*
 * Checks that the juliang plugin passes lifecycle and ad-tracking calls on to AppLog and prints
 * "[logtyper]" lines before and after each call. AppLog output is read back from Robolectric's log
 * under the tag "AppLog". The printed lines are captured by redirecting System.out before the
 * addons load and restoring it afterwards. Parameter values come from the AppInfo set up in
 * SdkTestBase. One shared callback appends each outcome to results.
 */
package com.dravitia.sdk.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dravitia.SdkTestBase;
import com.dravitia.sdk.isdkplugin.adtracking.AdTrackingBase;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogCustomEventParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogEventResult;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogLoginParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogPurchasedParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogRegisterParams;
import com.dravitia.sdk.plugins.juliang.MyChannelPlugin;
import com.dravitia.sdk.plugins.juliang.addons.MyAdTracking;
import com.dravitia.sdk.plugins.juliang.addons.MySDKSystem;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class JuliangPluginTest extends SdkTestBase {
    /**
     * Kept so restoreOut can put the real stream back after each test.
     */
    final PrintStream stdout = System.out;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Shared by every tracking call in a test, so outcomes pile up in results in call order.
     */
    final TaskCallback<LogEventResult> callback = collect();
    MyChannelPlugin plugin = new MyChannelPlugin();

    @Before
    public void loadPlugin() {
        // Redirected before initAddons so that lines printed while the addons load are captured
        // too; autoflush keeps the buffer current for each assertion.
        System.setOut(new PrintStream(printed, true));
        plugin.initAddons();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /**
     * Joins all AppLog messages with newlines, so assertions can match consecutive lines with
     * contains or endsWith.
     */
    static String appLog() {
        return ShadowLog.getLogsForTag("AppLog").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void lifecycleReachesAppLog() {
        assertTrue(plugin.getSDKSystem() instanceof MySDKSystem);
        assertTrue(plugin.adTracking instanceof MyAdTracking);
        assertNull(plugin.servedShop);

        plugin.onApplicationCreated(RuntimeEnvironment.getApplication(), null);
        // The values trace back to startSdk's AppInfo: appId from juliang.rangerAppid, channel
        // from glee.channel, appName from juliang.appname.
        String init = "init appId=ranger1 channel=ch1 appName=game1 uriConfig=0 enablePlay=true autoStart=true";
        assertTrue(appLog().contains(init));
        assertTrue(printed.toString().contains("[logtyper][juliang](before) onInit"));
        assertTrue(printed.toString().contains("[MyAdTracking]" + init)); // juliang.debug's logger

        // READ_PHONE_STATE is not granted yet, so creating the activity requests it; once it is
        // granted, a new activity triggers no request.
        plugin.onActivityCreated(activity, null);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onActivityCreated(granted, null);
        assertNull(shadowOf(granted).getLastRequestedPermission());

        plugin.onActivityResumed(activity);
        plugin.onActivityPaused(activity);
        plugin.onActivityDestroyed(activity);
        // Resume and pause are logged with the activity's class name, and destroy adds no AppLog
        // line, so the log ends with onPause.
        assertTrue(appLog().endsWith("onResume android.app.Activity\nonPause android.app.Activity"));
    }

    @Test
    public void eventsReachAppLogBetweenLogTyperLines() {
        AdTrackingBase tracking = plugin.adTracking;
        LogCustomEventParams custom = new LogCustomEventParams();
        custom.key = "level_up";
        custom.data = Collections.singletonMap("level", "3");
        // The custom data map is written to AppLog as JSON and appears in both the before and
        // after lines.
        tracking.logCustomEvent(custom, callback);
        assertTrue(appLog().contains("onEventV3 level_up {\"level\":\"3\"}"));
        assertTrue(printed.toString().contains("[logtyper][juliang](before) AdTracking.logCustomEvent level_up {\"level\":\"3\"}"));
        assertTrue(printed.toString().contains("[logtyper][juliang](after) AdTracking.logCustomEvent level_up {\"level\":\"3\"}"));

        LogLoginParams login = new LogLoginParams();
        login.userId = "u1";
        login.type = "wechat";
        tracking.onLogin(login, callback);
        // A login sets the user id and logs the login with the type as method, and the very next
        // AppLog line is an onEventPurchase of type gift.
        assertTrue(appLog().contains("setUserUniqueID u1\nonEventLogin method=wechat success=true\nonEventPurchase type=gift"));
        assertTrue(printed.toString().contains("[logtyper][juliang](after) AdTracking.onLogin {\"type\":\"wechat\",\"userId\":\"u1\"}"));

        LogRegisterParams register = new LogRegisterParams();
        // An empty register type is logged as method=mobile.
        register.type = "";
        tracking.onRegister(register, callback);
        assertTrue(appLog().contains("onEventRegister method=mobile success=true"));

        LogPurchasedParams purchase = new LogPurchasedParams();
        purchase.name = "gem";
        purchase.goodsId = "g1";
        purchase.count = 2;
        purchase.currency = "CNY";
        purchase.succeed = true;
        purchase.price = 6.5;
        tracking.onPurchased(purchase, callback);
        // Unset type and channel are logged as "unknown", and price 6.5 is logged as amount=6, so
        // the fraction is dropped.
        assertTrue(appLog().endsWith("onEventPurchase type=unknown name=gem id=g1 number=2 channel=unknown currency=CNY success=true amount=6"));
        // Each of the four calls above reported success with a LogEventResult.
        assertEquals(4, results.stream().filter(r -> r instanceof LogEventResult).count());

        // Null params end in an ErrorInfo instead of an exception.
        tracking.onLogin(null, callback);
        assertTrue(results.get(4) instanceof ErrorInfo);
    }

    @Test
    public void packageInfoAndPermissions() {
        assertEquals("juliang", plugin.getSDKName());
        assertEquals("1.0.0", plugin.getSDKSystem().getPackageInfo().version);
        // Each permission is tagged with the SDK and addon that needs it, here juliang::AdTracking
        // for both location permissions.
        assertEquals("{android.permission.ACCESS_COARSE_LOCATION=juliang::AdTracking, "
                        + "android.permission.ACCESS_FINE_LOCATION=juliang::AdTracking}",
                plugin.getSDKSystem().getRequiredPermissionsInfo().getPermissions().toString());
    }
}
