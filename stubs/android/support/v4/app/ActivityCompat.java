package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's ActivityCompat (not served here): hands on to the
 * framework's own call.
 */
public class ActivityCompat {

    /**
     * Needs API 23; the support class also handles older versions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
