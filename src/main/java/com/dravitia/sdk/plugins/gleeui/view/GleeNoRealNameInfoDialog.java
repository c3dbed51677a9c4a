/*
 * Shows a non-cancelable notice on the main activity. Its only way out is the button, which closes
 * the notice and then runs onClosed, so onClosed runs at most once for each show.
 */
package com.dravitia.sdk.plugins.gleeui.view;

import android.app.AlertDialog;

import com.dravitia.sdklibs.utils.PluginHelper;

/**
 * A notice whose one button closes it and then runs onClosed.
 */
public class GleeNoRealNameInfoDialog {
    protected final String content;
    protected final Runnable onClosed;

    public GleeNoRealNameInfoDialog(String content, Runnable onClosed) {
        this.content = content;
        this.onClosed = onClosed;
    }

    public void show() {
        new AlertDialog.Builder(PluginHelper.getMainActivity())
                .setTitle("防沉迷提示")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("我知道了", (dialog, which) -> onClosed.run())
                .show();
    }
}
