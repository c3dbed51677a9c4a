/*
 * Drives the SDK the way a game would, inside Robolectric's simulated Android, and prints each
 * step and every answer. It first sets the platform bridge, a message handler that prints what the
 * SDK hands back, the application and a created activity. Then it loads two channel plugins and
 * runs one ad-tracking event, one pay and one login. That order matters, because the plugins'
 * dialogs open on the main activity registered here. The step string always names the step last
 * begun, so the catch at the end can report where a throw came from.
 */
package com.dravitia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dravitia.sdk.isdkplugin.adtracking.params.LogCustomEventParams;
import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayInfo;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayResult;
import com.dravitia.sdk.isdkplugin.shop.params.PayErrorInfo;
import com.dravitia.sdklibs.ibridge.AndroidPlatformBridge;
import com.dravitia.sdklibs.ibridge.NativeSDKMsgHandler;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.ServedLoginInfo;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.FTaskCallback;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.PluginHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: the game's part as the host of the SDK and its two plugins, with Robolectric as the
 * Android host. Not one of the tests; started by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Every line of the example's output goes through here with the "[example] " prefix, so it
     * stands apart from the SDK's own console lines such as LogTyper's "[logtyper]" ones.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * A callback that only prints: job names the call, success prints the data as JSON text, and
     * failure prints the ErrorInfo. It is generic, so the same helper serves logCustomEvent's
     * LogEventResult and the login's result type.
     */
    static <T> TaskCallback<T> printing(String job) {
        return new TaskCallback<T>() {
            @Override
            public void onSuccess(T data) {
                print(job + " succeeded: " + PluginHelper.toJSONString(data));
            }

            @Override
            public void onFailed(ErrorInfo info) {
                print(job + " failed: " + info);
            }
        };
    }

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        // setup() drives the activity through creation and resume, so it is a live activity when
        // dialogs are shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        print("setting the platform bridge, the game's message handler, the application and the main activity");
        // AndroidPlatformBridge hands every callback and notice to the NativeSDKMsgHandler it
        // holds, so a handler is given right after it.
        PluginHelper.setPlatformBridge(new AndroidPlatformBridge());
        PluginHelper.setMsgBridgeHandler(new NativeSDKMsgHandler() {
            @Override
            public void onBridgeCallback(String functionName, String msgId, String message) {
                print("the game received callback " + functionName + "(" + msgId + "): " + message);
            }

            @Override
            public void onNotify(String msgName, String message) {
                print("the game received notice " + msgName + ": " + message);
            }
        });
        PluginHelper.initWithApplication(application);
        PluginHelper.initWithMainActivity(activity);

        ChannelPlugin juliang = new com.dravitia.sdk.plugins.juliang.MyChannelPlugin();
        ChannelPlugin gleeui = new com.dravitia.sdk.plugins.gleeui.MyChannelPlugin();
        // Starts empty, but every step inside the try sets it before its first call that can
        // throw.
        String step = "";
        try {
            // Addons are created before the lifecycle calls, so those calls and the later uses of
            // juliang.adTracking and gleeui.servedShop find them. The calls then follow a real
            // activity's order: application, activity created, activity resumed.
            for (ChannelPlugin plugin : new ChannelPlugin[] {juliang, gleeui}) {
                step = "loading " + plugin.getClass().getName() + " (initAddons)";
                print(step);
                plugin.initAddons();
                step = plugin.getSDKName() + ": onApplicationCreated and the activity lifecycle";
                print(step);
                // A null bundle stands for a fresh start with no saved state to restore.
                plugin.onApplicationCreated(application, null);
                plugin.onActivityCreated(activity, null);
                plugin.onActivityResumed(activity);
            }

            step = "juliang: an ad-tracking event";
            print(step);
            LogCustomEventParams event = new LogCustomEventParams();
            event.key = "example_started";
            event.data = Collections.singletonMap("from", "example");
            // adTracking is null when the juliang plugin has no addons.MyAdTracking class, because
            // ChannelPlugin.newAddon returns null for a missing class. The NullPointerException
            // that would follow is caught below, and step names this stage.
            juliang.adTracking.logCustomEvent(event, printing("logCustomEvent"));

            step = "gleeui: a pay (the pay dialog opens on the main activity)";
            print(step);
            ServedPayInfo info = new ServedPayInfo();
            info.goodsId = "gem_60";
            info.name = "60 gems";
            info.price = 6;
            info.count = 1;
            info.currency = "CNY";
            // FTaskCallback adds onCancel to success and failure, so a pay has three outcomes.
            gleeui.servedShop.pay(info, new FTaskCallback<ServedPayResult, PayErrorInfo>() {
                @Override
                public void onSuccess(ServedPayResult data) {
                    print("pay succeeded: order " + data.orderId);
                }

                @Override
                public void onFailed(PayErrorInfo info) {
                    print("pay failed: " + info);
                }

                @Override
                public void onCancel(Object data) {
                    print("pay cancelled");
                }
            });

            step = "a login through SharedSDKHttpRequest";
            print(step);
            ServedLoginInfo loginInfo = new ServedLoginInfo();
            loginInfo.loginNode = "example";
            SharedSDKHttpRequest.getInstance().loginByOpenId("example-open-id", loginInfo, printing("login"));
            // Runs everything queued on the main looper, so answers posted to the main thread are
            // delivered before run() returns instead of staying queued.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            print("the SDK stopped at: " + step);
            print("it has no configuration: it reads it only from the encrypted app_info asset that is issued"
                    + " for a game, and this repository holds none (" + e + ")");
        }
    }
}
