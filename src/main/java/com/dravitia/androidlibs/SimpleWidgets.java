/*
 * Shows non-cancelable alerts on the activity that PlatformUtils holds, so PlatformUtils.init must
 * have been called first. A single shared instance is created on first use.
 */
package com.dravitia.androidlibs;

import android.app.AlertDialog;

/**
 * Simple dialogs shown on the main activity.
 */
public class SimpleWidgets {

    private static SimpleWidgets instance;

    /**
     * Lazily created on the first call, and the same object is returned afterwards.
     */
    public static SimpleWidgets getInstance() {
        if (instance == null) {
            instance = new SimpleWidgets();
        }
        return instance;
    }

    public static class ShowAlertDialogParams {
        public String content;
        /**
         * Defaults used by the one-argument constructor; the three-argument constructor replaces
         * all three.
         */
        public String title = "提示";
        public String buttonText = "确定";

        public ShowAlertDialogParams(String content) {
            this.content = content;
        }

        public ShowAlertDialogParams(String content, String title, String buttonText) {
            this.content = content;
            this.title = title;
            this.buttonText = buttonText;
        }
    }

    /**
     * The one button closes the alert and then runs the callback; the alert cannot be closed
     * otherwise.
     */
    public void showAlert(ShowAlertDialogParams params, Callback.Zero callback) {
        new AlertDialog.Builder(PlatformUtils.getInstance().activity)
                .setTitle(params.title)
                .setMessage(params.content)
                .setCancelable(false)
                .setPositiveButton(params.buttonText, (dialog, which) -> callback.execute())
                .show();
    }
}
