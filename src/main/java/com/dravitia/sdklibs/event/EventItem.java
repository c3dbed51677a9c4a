/*
 * Pairs an event key with the DoNextCallback run for it.
 */
package com.dravitia.sdklibs.event;

import com.dravitia.sdklibs.tasks.DoNextCallback;

public class EventItem<T> {
    public String key;
    public DoNextCallback<T> callback;
}
