package com.dravitia.androidlibs;

import android.content.Context;

public class ResUtil {

    /**
     * The id of the string resource with this name in the app's package, or 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        // name is the bare resource name, as in app_name, without a type prefix.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
