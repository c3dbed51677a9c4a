/*
 * Base callback with required success and failure handlers; onCancel and onEvent do nothing unless
 * overridden.
 */
package com.dravitia.sdklibs.tasks;

public abstract class FTaskCallback<T,F extends ErrorInfo> {
    public abstract void onSuccess(T data);
    public abstract void onFailed(F info);

    public void onCancel(Object data) {
    }

    public void onEvent(TaskEventBundle bundle) {}
}
