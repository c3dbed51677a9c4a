package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library's ContextCompat (not served here): hands on to the
 * framework's own call.
 */
public class ContextCompat {

    /**
     * Needs API 23; the support class also handles older versions.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
