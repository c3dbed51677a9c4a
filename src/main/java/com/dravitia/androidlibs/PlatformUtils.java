package com.dravitia.androidlibs;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

/**
 * Holds the application and the game's main activity; saves and loads text values in the
 * application's SharedPreferences.
 */
public class PlatformUtils {

    private static PlatformUtils instance;

    /**
     * Made on the first call; all callers share the one instance.
     */
    public static PlatformUtils getInstance() {
        if (instance == null) {
            instance = new PlatformUtils();
        }
        return instance;
    }

    public Application application;
    public Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void initWithApplication(Application application) {
        this.application = application;
    }

    /**
     * init must have set the activity first. The activity is finished before the process is
     * killed.
     */
    public void exitApp() {
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * initWithApplication must have run first; without an application there are no preferences to
     * read.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * apply writes to disk later, but a load right after already sees the new value.
     */
    public void save(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is saved under the key.
     */
    public String load(String key) {
        return preferences().getString(key, null);
    }
}
