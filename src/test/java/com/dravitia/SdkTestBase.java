/*
 * Starts the SDK the way a game does, once before every test, against a MockWebServer standing in
 * for the account server. startSdk clears the static singletons and caches so no state leaks from
 * an earlier test. It then builds an AppInfo whose accountServerUrl points at the mock server, and
 * initializes PluginHelper with the bridge, the application and the main activity, in that order.
 * Tests queue replies with answer before triggering a request and read what was sent with
 * received. They drive the main looper with await, alertWith and press, and read callback outcomes
 * from results in arrival order.
 */
package com.dravitia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import app.sdk.util.AppInfoHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.dravitia.androidlibs.NativeInfo;
import com.dravitia.sdk.plugins.gleeui.common.CertificationManager;
import com.dravitia.sdklibs.ibridge.AndroidPlatformBridge;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.AppInfo;
import com.dravitia.sdklibs.utils.PluginHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK as a game does (bridge, application, main activity) with an AppInfo of the test's
 * own, and a MockWebServer as the account server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Created in startSdk and registered as the SDK's main activity there.
     */
    protected Activity activity;
    /**
     * JUnit makes a new instance for each test, so each test gets its own server; a test may
     * replace this field, and stopServer then shuts down whichever server it holds.
     */
    protected MockWebServer server = new MockWebServer();
    /** What the callbacks of collect() received, in order. */
    protected final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // Started first so that its URL can be written into the AppInfo below.
        server.start();
        // as on Android, where fastjson makes no ASM classes (they miss fields across Robolectric's class loaders)
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        // Each of these four resets clears state that an earlier test may have left, so every test
        // sees a first launch.
        ReflectionHelpers.setStaticField(NativeInfo.class, "instance", null);
        HttpGameClient.sessionClient = null;
        CertificationManager._instance = null;
        PluginHelper.parameterCache.clear();
        // fastjson's lenient parser accepts the single-quoted, unquoted-key JSON used here; the
        // "glee." keys are top-level parameters, while the one sdkConfigs entry's parameters are
        // read by tests through dotted keys such as "juliang.rangerAppid".
        AppInfoHolder.appInfo = JSON.parseObject("{parameters:{'glee.accountServerUrl':'" + server.url("/")
                + "','glee.appid':'app1','glee.packageTag':'tag1','glee.channel':'ch1'},sdkConfigs:[{name:'juliang',"
                + "parameters:{rangerAppid:'ranger1',appname:'game1',test:true,debug:true}}]}", AppInfo.class);
        // setup() takes the activity through create, start and resume, so it is resumed before the
        // SDK sees it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginHelper.setPlatformBridge(new AndroidPlatformBridge());
        PluginHelper.initWithApplication(RuntimeEnvironment.getApplication());
        PluginHelper.initWithMainActivity(activity);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected <T> TaskCallback<T> collect() {
        return new TaskCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data);
            }

            @Override
            public void onFailed(ErrorInfo info) {
                results.add(info);
            }
        };
    }

    /**
     * MockWebServer serves queued replies first in, first out, so a reply must be queued before
     * the call that sends its request.
     */
    protected void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    protected RecordedRequest received() throws InterruptedException {
        // Returns requests in arrival order and waits at most 5 s, failing the test rather than
        // returning null.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        if (request == null) {
            fail("the server received nothing");
        }
        return request;
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give roughly 5 s; idling runs work that other threads
        // posted to the paused main looper, which is where many SDK callbacks land.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for an alert with this text and returns it. */
    protected AlertDialog alertWith(String message) throws InterruptedException {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only the latest dialog counts, and its whole message must match, so an older alert
            // with the same text is ignored.
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click lets handlers that the click posted to the main looper run before the
     * test asserts.
     */
    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
