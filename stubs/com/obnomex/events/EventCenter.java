// Stand-in for the maker's event library: events by id, delivered on the main thread to weakly held listeners.
package com.obnomex.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EventCenter {

    private static final Map<String, Set<EventListener>> listeners = new HashMap<>();

    public static synchronized void addListener(String id, EventListener listener) {
        Set<EventListener> set = listeners.get(id);
        if (set == null) {
            set = Collections.newSetFromMap(new WeakHashMap<EventListener, Boolean>());
            listeners.put(id, set);
        }
        set.add(listener);
    }

    public static void postEvent(final String id, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (EventListener l : listenersOf(id)) {
                    l.onEvent(id, data);
                }
            }
        });
    }

    private static synchronized Iterable<EventListener> listenersOf(String id) {
        Set<EventListener> set = listeners.get(id);
        return set == null ? Collections.<EventListener>emptyList() : new ArrayList<>(set);
    }
}
