/*
 * Keeps an ordered list of key and callback pairs. On trigger, it passes the parameter to each
 * callback whose key matches.
 */
package com.dravitia.sdklibs.event;

import com.dravitia.sdklibs.tasks.DoNextCallback;

import java.util.ArrayList;

public class EventRegister {
    public EventRegister() {
        events = new ArrayList<EventItem>();
    }

    public ArrayList<EventItem> events;

    public <T> void registerEvent(String key, DoNextCallback<T> callback) {
        EventItem<T> item = new EventItem<T>();
        item.key = key;
        item.callback = callback;
        this.events.add(item);
    }

    public <T> void triggerEvent(String key, T param) {
        for (EventItem item : events) {
            // Every matching entry fires in registration order, so a duplicated key runs twice. If
            // no key matches, nothing happens.
            if (item.key.equals(key)) {
                item.callback.onSuccess(param);
            }
        }
    }

}
