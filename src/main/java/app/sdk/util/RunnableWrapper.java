/*
 * Adapts a plain Runnable to SafeRunnable by running it from safeRun.
 */
package app.sdk.util;

import com.dravitia.androidlibs.SafeRunnable;

public final class RunnableWrapper extends SafeRunnable{
    public final Runnable runnable;

    public RunnableWrapper(Runnable r) {
        runnable = r;
    }

    @Override
    public void safeRun() {
        runnable.run();
    }
}
