/*
 * Success-only callback; EventItem holds one for its key.
 */
package com.dravitia.sdklibs.tasks;

public interface DoNextCallback<T> {
    void onSuccess(T data);
}
