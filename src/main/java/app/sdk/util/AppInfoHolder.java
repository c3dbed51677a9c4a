/*
 * Static slot for one AppInfo; it stays null until some code assigns it.
 */
package app.sdk.util;

import com.dravitia.sdklibs.utils.AppInfo;

public class AppInfoHolder {
    public static AppInfo appInfo;
}
