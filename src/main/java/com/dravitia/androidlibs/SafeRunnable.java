package com.dravitia.androidlibs;

import android.util.Log;

/**
 * A Runnable whose work, safeRun, cannot throw out of run: a throw is caught and logged.
 */
public abstract class SafeRunnable implements Runnable {

    public abstract void safeRun();

    @Override
    public void run() {
        // Catches Throwable, errors included, so nothing escapes to the thread that runs this.
        try {
            safeRun();
        } catch (Throwable e) {
            Log.e("SafeRunnable", "safeRun failed", e);
        }
    }
}
