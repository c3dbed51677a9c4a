/*
 * Reports game analytics through AppLog and GameReportHelper on behalf of the channel plugin.
 * logOnAppCreated asks for the phone-state permission and starts AppLog with the app id, name and
 * debug flag from MySDKConfig plus the app's channel. Activity resume and pause go straight to
 * AppLog. Login, register, purchase and custom events wrap their report call with before and after
 * records in LogTyper. Each event method calls onFailed and returns when anything in its try block
 * throws, and calls onSuccess otherwise.
 */
package com.dravitia.sdk.plugins.juliang.addons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.dravitia.sdk.isdkplugin.adtracking.AdTrackingBase;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogCustomEventParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogEventResult;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogLoginParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogPurchasedParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogRegisterParams;
import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.isdkplugin.common.LogTyper;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.PluginHelper;
import com.linsh.utilseverywhere.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志模块SDK插件接口实现类
 */
public class MyAdTracking extends AdTrackingBase {
    protected static String TAG = "MyAdTracking";
    protected ChannelPlugin _plugin;
    /**
     * Created in init and used by every event method, so init must run before any of them.
     */
    protected LogTyper logTyper;

    @Override
    public void init(ChannelPlugin plugin) {
        this._plugin = plugin;
        // getName comes from the base class, and the pair of names tags each LogTyper record.
        logTyper = new LogTyper(plugin.getSDKName(), getName());
    }
    //==========================================================================
    //日志模块SDK插件接口实现
    //==========================================================================

    public void logOnAppCreated(Application app){
        // The permission prompt needs an activity, so it is skipped when no main activity exists
        // yet.
        if (PluginHelper.getMainActivity() != null) {
            requestPermission(PluginHelper.getMainActivity());
        }

        try {
            // 第一个参数是 AppId
            // 第二个参数是渠道名称
            InitConfig initConfig = new InitConfig(MySDKConfig.inst.rangerAppid, PluginHelper.getAppInfo().getChannel());
            initConfig.setAppName(MySDKConfig.inst.appName);
            initConfig.setUriConfig(0);
            initConfig.setEnablePlay(true);
            // The custom logger prints each message with its throwable under the MyAdTracking tag,
            // and only when juliang.debug is true.
            if (MySDKConfig.inst.isDebug) {
                // 自定义的log
                initConfig.setLogger((msg, tr) -> System.out.println("["+TAG+"]"+msg + "\n" + tr));
            }
            initConfig.setAutoStart(true);
            AppLog.init(app, initConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void requestPermission(Activity act) {
        int state = ContextCompat
                .checkSelfPermission(act, android.Manifest.permission.READ_PHONE_STATE);
        // The prompt is shown only while the permission is not granted, so repeated onCreate calls
        // stop prompting once it is granted.
        if (state != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    act, new String[] {android.Manifest.permission.READ_PHONE_STATE}, 1);
        }

        // requestPermissions returns before the user answers, so this check logs the state at call
        // time. The line prints the result next to PERMISSION_GRANTED (0), so equal numbers mean
        // granted.
        final int permissionGrant = ContextCompat.checkSelfPermission(act, android.Manifest.permission.READ_PHONE_STATE);
        Log.i("AppLog", "permission grant READ_PHONE_STATE:" + permissionGrant + " " + PackageManager.PERMISSION_GRANTED);
    }
    public void logOnCreate(Activity activity) {
        requestPermission(activity);
    }
    /**
     * MyChannelPlugin calls this and logOnPause from the matching activity callbacks, and both
     * pass the context straight to AppLog.
     */
    public void logOnResume(Context activity){
        AppLog.onResume(activity);
    }
    public void logOnPause(Context activity){
        AppLog.onPause(activity);
    }
    //==========================================================================
    //日志模块SDK接口实现
    //==========================================================================

    public void logOnQuit() {

    }


    /**
     * 自定义消息埋点
     *
     * @param params 请求参数<LogCustomEventParams>
     */
    @Override
    public void logCustomEvent(LogCustomEventParams params, TaskCallback<LogEventResult> callback) {
        try {
            JSONObject dataObj = new JSONObject();
            // A JSONException stops copying the remaining entries, but the event is still sent
            // with the entries copied so far.
            try{
                // A null data map throws here, and the outer catch reports it through onFailed.
                for (Map.Entry<String, String> entry : params.data.entrySet()) {
                    dataObj.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                System.out.println("error: logCustomEvent::deserialize failed" + e);
            }
            logTyper.logCustomEvent("before",params.key,dataObj);
            AppLog.onEventV3(params.key,dataObj);
            logTyper.logCustomEvent("after",params.key,dataObj);
        } catch (Exception e) {
            callback.onFailed(new ErrorInfo(e));
            return;
        }
        // onSuccess sits outside the try, so an exception thrown by the success callback itself is
        // not turned into a failure report.
        callback.onSuccess(new LogEventResult());
    }
    /**
     * 用户登录日志
     *
     * @param params 请求参数<LogLoginParams>
     */
    @Override
    public void onLogin(LogLoginParams params, TaskCallback<LogEventResult> callback) {
        try {
            logTyper.onLogin("before", params);
            // The unique id is set before the login event, so AppLog already has the user's id
            // when that event is reported.
            AppLog.setUserUniqueID(params.userId);
            GameReportHelper.onEventLogin(params.type, true);
            logTyper.onLogin("after", params);
            // When juliang.test is true, a fixed purchase event is also reported after each login.
            if(MySDKConfig.inst.isTest) {
                GameReportHelper.onEventPurchase("gift", "钻石", "2", 1, "wechatPay", "CNY", true, 2);
            }
        } catch (Exception e) {
            callback.onFailed(new ErrorInfo(e));
            return;
        }
        callback.onSuccess(new LogEventResult());
    }

    /**
     * 用户注册日志
     *
     * @param params 请求参数<LogRegisterParams>
     */
    @Override
    public void onRegister(LogRegisterParams params, TaskCallback<LogEventResult> callback) {
        try {
            // An empty register type becomes "mobile". The change is written back into params, so
            // the caller sees it too.
            if (StringUtils.isEmpty(params.type)) {
                params.type = "mobile";
            }
            logTyper.onRegister("before", params);
            GameReportHelper.onEventRegister(params.type,true);
            logTyper.onRegister("after", params);
        } catch (Exception e) {
            callback.onFailed(new ErrorInfo(e));
            return;
        }
        callback.onSuccess(new LogEventResult());
    }

    /**
     * 支付充值日志
     *
     * @param params 请求参数<LogPurchasedParams>
     */
    @Override
    public void onPurchased(LogPurchasedParams params, TaskCallback<LogEventResult> callback) {
        // A null payWay is sent as "unknown". This line runs outside the try, so a null params
        // throws to the caller instead of reaching onFailed.
        String payMethod = params.payWay==null?"unknown":params.payWay;
        try {
            logTyper.onPurchased("before", params);
            // The content type is always sent as "unknown". The int cast drops any fraction of
            // price, so 6.99 is reported as 6.
            GameReportHelper.onEventPurchase("unknown", params.name, params.goodsId, params.count,payMethod, params.currency, params.succeed, (int)params.price);
            logTyper.onPurchased("after", params);
        } catch (Exception e) {
            callback.onFailed(new ErrorInfo(e));
            return;
        }
        callback.onSuccess(new LogEventResult());
    }

}
