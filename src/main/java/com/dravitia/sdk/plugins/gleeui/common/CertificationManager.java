/*
 * Decides after login whether a player may go on, using switch flags from the server result and,
 * for verified minors or unverified guests, a repeating 10-second timer that adds up online time
 * saved per user in shared preferences. The flow starts at checkCertification, which must run
 * first because it sets serverData and the callback that every other method reads. From
 * checkRealName, control goes either to a verification dialog or to checkVerifiedLogic, which
 * starts the timer when needed and then fires the login callback. Later ticks can interrupt play
 * with a forced-quit alert or a verification alert.
 */
package com.dravitia.sdk.plugins.gleeui.common;

import com.dravitia.androidlibs.Callback;
import com.dravitia.androidlibs.PlatformUtils;
import com.dravitia.androidlibs.SimpleWidgets;
import com.dravitia.androidlibs.SimpleWidgets.ShowAlertDialogParams;
import com.dravitia.sdk.plugins.gleeui.view.GleeNoRealNameAlertDialog;
import com.dravitia.sdk.plugins.gleeui.view.GleeNoRealNameInfoDialog;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.utils.PluginHelper;
import com.linsh.utilseverywhere.SharedPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CertificationManager {

    /**
     * Created on the first getInstance call and reused afterwards, so the flags and counters below
     * carry over between logins in the same process.
     */
    public static CertificationManager _instance;
    private Callback.Zero certificationCallback;

    private ScheduledExecutorService _pool;

    /**
     * Each switch stays false unless the server sends its key, and it is on only when the value is
     * exactly "1".
     */
    private Boolean under_age_time = false;//未成年玩家游戏时间限制
    private Boolean unverified_1h_popup = false;//游客在线提示框
    private Boolean real_name_verifies = false;//开启温和健康游戏保护提示框，用户自愿
    private Boolean real_name_verifies_force = false;//开启强制实名认证，不实名不可登陆

    private Boolean real_name_test = false;//测试用的配置

    private static final String contentCertification =
            "您的年龄不满18周岁，根据国家新闻出版署发布《关于防止未成年人沉迷网络游戏的通知》，本游戏将对您提供限制性服务，限制如下：\n" +
            "一、游戏时段限制\n" +
            "每日22时至次日8时，您将无法进入游戏。\n" +
            "二、游戏时常限制\n" +
            "法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。\n" +
            "三、游戏付费限制\n" +
            "1. 未满8周岁的用户，无法充值；\n" +
            "2. 8周岁以上未满18周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币；\n" +
            "3. 16周岁以上但未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。";

    private static final String contentHourQuit = "未成年用户每日22时至次日8时，无法进行游戏。";
    private static final String contentTimeQuitDaily = "未成年用户非节假日每日游戏时长不可超过1.5小时，当前已达累计时长，将强制下线。";
    private static final String contentTimeQuitHoliday = "未成年用户节假日每日游戏时长不可超过3小时，当前已达累计时长，将强制下线。";

    private static final String forceCertification = "您的账号尚未进行实名认证，为了加强未成年人保护，落实国家相关防沉迷政策要求，游戏用户需实名认证";

    //认证信息
    private LoginServerResult.ServerData serverData;

    private static final Integer CERTIFICATION_ALLOW_AGE_18 = 18;

    //访客信息
    private static Integer guestTime = 1800*2;//游客周期内在线上限(秒)
    private static Integer minorTimeDaily = 90*60;//未成年周期上限非节假日
    private static Integer minorTimeHoliday = 180*60;//未成年周期上限
    /**
     * 15 days × 86,400,000 ms = 1,296,000,000 ms, the length of one guest counting window.
     */
    private static Integer guestInterval = 1296000000;//游客计时周期,15天(毫秒)
    /**
     * Minors may play only in hours [8, 22): hour 7 and hour 22 are both blocked.
     */
    private static final Integer minorHourStart = 8;
    private static final Integer minorHourEnd = 22;
    private static final String successMessage = "您的年龄已满18周岁，可进入游戏正常体验";

    //每天游戏时长
    private static final String TODAY_ONLINE_DAY = "Certification_TODAY_ONLINE_DAY";
    /**
     * Preference keys get the userId appended, so each account on the device keeps its own
     * counters.
     */
    private static final String TODAY_ONLINE_TIME = "Certification_TODAY_ONLINE_TIME";
    private String todayOnlineDay;
    private Long todayOnlineTime;

    private static final String DAY_15_ONLINE_DAY = "Certification_Day_15_ONLINE_DAY";
    private static final String DAY_15_ONLINE_TIME = "Certification_Day_15_ONLINE_TIME";
    private Long day15OnlineDay;
    private Long day15OnlineTime;//每个周期计时

    public static CertificationManager getInstance() {
        if (_instance == null) {
            _instance = new CertificationManager();
        }
        return _instance;
    }

    /**
     * Keeps the result's serverData and the callback for every later step, loads the switches, and
     * then hands off to checkRealName.
     */
    public void checkCertification(LoginServerResult result, Callback.Zero callback) {

        serverData = result.serverData;

        certificationCallback = callback;

        if (serverData.shareSwitch.get("real_name_test") != null) {
            real_name_test = serverData.shareSwitch.get("real_name_test").equals("1");
        }

        if (serverData.shareSwitch.get("under-age_time") != null) {
            under_age_time = serverData.shareSwitch.get("under-age_time").equals("1");
        }

        if (serverData.shareSwitch.get("unverified_1h_popup") != null) {
            unverified_1h_popup = serverData.shareSwitch.get("unverified_1h_popup").equals("1");
        }

        if (serverData.shareSwitch.get("real_name_verifies") != null) {
            real_name_verifies = serverData.shareSwitch.get("real_name_verifies").equals("1");
        }

        if (serverData.shareSwitch.get("real_name_verifies_force") != null) {
            real_name_verifies_force = serverData.shareSwitch.get("real_name_verifies_force").equals("1");
        }

        // Test mode shortens everything: guests get 90 s per 5-minute window (5*60*1000 = 300000
        // ms), and minors get 180 s a day.
        if (real_name_test){
            // 测试用
            guestTime = 90;//游客周期内在线上限(秒)
            minorTimeDaily = 90*2;//未成年周期上限非节假日
            minorTimeHoliday = 90*2;//未成年周期上限
            guestInterval = 5*60*1000;//游客计时周期(毫秒)
        }

        checkRealName();

    }

    /**
     * A verified adult, or a verified player with no verifiedInfo, goes straight to the callback.
     * A verified minor goes to the time checks. An unverified player gets the forced dialog if
     * that switch is on, otherwise the optional one, and only with neither switch on goes straight
     * to checkVerifiedLogic.
     */
    public void checkRealName() {
        if (serverData.verified) {
            if (serverData.verifiedInfo!=null && serverData.verifiedInfo.age < CERTIFICATION_ALLOW_AGE_18) {
                checkVerifiedLogic();
            } else {
                onCallback();
            }
        } else {
            if (real_name_verifies_force) {
                showCertificationAlert(true);
            } else if (real_name_verifies) {
                showCertificationAlert(false);
            } else {
                checkVerifiedLogic();
            }
        }
    }

    /**
     * Loads the saved counters before the timer reads them. The day defaults to "00000000", so the
     * first tick always sees a new day and resets the count. The callback runs even when a timer
     * starts, so play begins while the timer watches in the background.
     */
    public void checkVerifiedLogic() {
        if (serverData.verified && under_age_time && serverData.verifiedInfo.age < CERTIFICATION_ALLOW_AGE_18) {
            todayOnlineDay = SharedPreferenceUtils.getString(TODAY_ONLINE_DAY + serverData.userId, "00000000");
            todayOnlineTime = SharedPreferenceUtils.getLong(TODAY_ONLINE_TIME + serverData.userId);
            startTimer();
        }
        if (!serverData.verified && unverified_1h_popup) {
            day15OnlineDay = SharedPreferenceUtils.getLong(DAY_15_ONLINE_DAY + serverData.userId);
            day15OnlineTime = SharedPreferenceUtils.getLong(DAY_15_ONLINE_TIME + serverData.userId);
            startTimer();
        }
        onCallback();
    }

    /**
     * Runs every 10 seconds on the UI thread and credits exactly 10 seconds per tick, whatever
     * time really passed.
     */
    private void checkTimer(){
        Long currentTime = System.currentTimeMillis();

        Date date = new Date(currentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String current = simpleDateFormat.format(date);


        if (!serverData.verified && unverified_1h_popup) {

            // The guest window restarts once at least guestInterval has passed since its start.
            // The tick that restarts it counts 0, so at 3600 s it takes 360 more ticks to reach
            // the limit.
            Long interval = currentTime - day15OnlineDay;
            if (interval >= guestInterval) {
                day15OnlineDay = currentTime;
                day15OnlineTime = 0L;
                // 保存
                SharedPreferenceUtils.putLong(DAY_15_ONLINE_TIME + serverData.userId, day15OnlineTime);
                SharedPreferenceUtils.putLong(DAY_15_ONLINE_DAY + serverData.userId, day15OnlineDay);
            } else {
                day15OnlineTime += 10;
                // 保存
                SharedPreferenceUtils.putLong(DAY_15_ONLINE_TIME + serverData.userId, day15OnlineTime);
            }

            // After the guest limit is reached, the timer stops and only verification can lift the
            // block.
            if (day15OnlineTime >= guestTime) {
                showCertificationAlert();
                stopTimer();
            }
        }

        // The daily count resets whenever the formatted date differs from the saved one, so a
        // session that crosses midnight starts the new day at 0.
        if (serverData.verified && under_age_time && serverData.verifiedInfo.age < CERTIFICATION_ALLOW_AGE_18) {

            // 判断是否已是新的一天
            if (!todayOnlineDay.equals(current)) {
                todayOnlineTime = 0L;
                todayOnlineDay = current;
                // 保存
                SharedPreferenceUtils.putString(TODAY_ONLINE_DAY + serverData.userId, todayOnlineDay);
                SharedPreferenceUtils.putLong(TODAY_ONLINE_TIME + serverData.userId, todayOnlineTime);
            } else {
                todayOnlineTime += 10;
                // 保存
                SharedPreferenceUtils.putLong(TODAY_ONLINE_TIME + serverData.userId, todayOnlineTime);
            }

            // On a non-holiday the limit is 5400 s, that is 540 ticks. The holiday flag comes from
            // the server for the current login.
            Integer timeLimit = serverData.holidays ? minorTimeHoliday : minorTimeDaily;
            if (todayOnlineTime >= timeLimit) {
                showForceQuitAlert(serverData.holidays ? contentTimeQuitHoliday : contentTimeQuitDaily);
                stopTimer();
            }else {
                // 禁止游戏时段
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The hour is checked only while time is left, so reaching the limit shows the
                // duration message and not the hour message.
                if (hour < minorHourStart || hour >= minorHourEnd) {
                    showForceQuitAlert(contentHourQuit);
                    stopTimer();
                }
            }

        }

    }

    /**
     * The alert's only button leads into the forced verification dialog, which cannot be skipped.
     */
    private void showCertificationAlert() {
        ShowAlertDialogParams showAlertDialogParams = new ShowAlertDialogParams(forceCertification, "提示", "前往认证");
        SimpleWidgets.getInstance().showAlert(showAlertDialogParams, new Callback.Zero() {
            @Override
            public void execute() {
                showCertificationAlert(true);
            }
        });
    }

    /**
     * The old executor is stopped before a new one is made, so repeated calls never leave two
     * timers running. An initial delay of 0 makes the first check run at once.
     */
    private void startTimer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick moves to the UI thread, so the counters and dialogs are only ever
                // touched from that thread.
                PluginHelper.runOnUiThreadSafe(() -> checkTimer());
            }
        };

        stopTimer();
        _pool = Executors.newSingleThreadScheduledExecutor();
        _pool.scheduleAtFixedRate(runnable, 0, 10, TimeUnit.SECONDS);

    }


    /**
     * Asks the executor to finish, waits up to 3000 ms, then forces it to stop. An interrupt
     * during the wait also forces it to stop. Calling this on an executor that is already shut
     * down has no further effect.
     */
    private void stopTimer() {
        try {
            if (_pool != null) {
                _pool.shutdown();
                if (!_pool.awaitTermination(3000, TimeUnit.MILLISECONDS))
                    _pool.shutdownNow();
            }
        } catch (InterruptedException e) {
            System.out.println("awaitTermination interrupted: " + e);
            if (_pool != null) {
                _pool.shutdownNow();
            }
        }

    }

    /**
     * Confirming this alert exits the app. No other choice is offered.
     */
    private void showForceQuitAlert(String content) {
        PluginHelper.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                SimpleWidgets.getInstance().showAlert(new ShowAlertDialogParams(content, "提示", "确定"),
                        new Callback.Zero() {
                            @Override
                            public void execute() {
                                PlatformUtils.getInstance().exitApp();
                            }
                        });
            }
        });

    }

    /**
     * Closing the minor info dialog runs checkVerifiedLogic, which starts the daily timer when
     * under_age_time is on and then continues login.
     */
    public void showMinorInfo() {
        PluginHelper.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                new GleeNoRealNameInfoDialog(contentCertification, new Runnable() {
                    @Override
                    public void run() {
                        checkVerifiedLogic();
                    }
                }).show();
            }
        });
    }

    /**
     * Shown only for verified adults, and its button releases the login callback.
     */
    public void showSuccessAlert() {
        PluginHelper.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                SimpleWidgets.getInstance().showAlert(new ShowAlertDialogParams(successMessage, "实名认证", "进入游戏"), new Callback.Zero() {
                    @Override
                    public void execute() {
                        onCallback();
                    }
                });
            }
        });
    }

    /**
     * The userId and force flag go to the dialog, which reports the result through its callback.
     */
    public void showCertificationAlert(Boolean force) {
        PluginHelper.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                GleeNoRealNameAlertDialog dialog = new GleeNoRealNameAlertDialog(serverData.userId, force, new GleeNoRealNameAlertDialog.Callback() {
                    @Override
                    public void run(GleeNoRealNameAlertDialog.Result result) {
                        // After a successful verification, the dialog's data is copied into
                        // serverData and verified is set, so later checks treat this player as
                        // verified. Age 18 or over leads to the success alert, anything lower to
                        // the minor rules.
                        if (result.isVerified) {
                            serverData.verifiedInfo = new LoginServerResult.VerifiedInfo();
                            serverData.verifiedInfo.age = result.age;
                            serverData.verifiedInfo.name = result.name;
                            serverData.verifiedInfo.idCard =result.idCard;
                            serverData.verifiedInfo.birthday = result.birthday;
                            serverData.verified = true;//已经实名认证

                            if(result.age>=CERTIFICATION_ALLOW_AGE_18){
                                showSuccessAlert();
                            }else{
                                showMinorInfo();
                            }
                        } else {
                            // When the player does not verify, verified stays false, so the guest
                            // timer starts if unverified_1h_popup is on and login continues.
                            checkVerifiedLogic();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * This can run more than once in one session. For example, a guest-limit alert that ends in an
     * adult verification leads through showSuccessAlert to a second call.
     */
    public void onCallback(){
        PluginHelper.runOnUiThreadSafe(() -> certificationCallback.execute());
    }

}
