/*
 * Shown progress dialogs are kept in a static map under ids that only increase, starting at 1.
 * hideLoading removes the dialog and dismisses it, and an unknown or already hidden id does
 * nothing.
 */
package com.dravitia.androidlibs.view;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;

/**
 * Loading dialogs, each known by the id that showLoading returns.
 */
public class LoadingDialog {

    private static final HashMap<Integer, ProgressDialog> dialogs = new HashMap<>();
    private static int lastId = 0;

    public static int showLoading(Activity activity) {
        // Indeterminate and not cancelable, so only hideLoading closes it.
        ProgressDialog dialog = ProgressDialog.show(activity, null, "加载中...", true, false);
        dialogs.put(++lastId, dialog);
        return lastId;
    }

    public static void hideLoading(int id) {
        ProgressDialog dialog = dialogs.remove(id);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
