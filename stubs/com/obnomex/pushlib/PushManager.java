// Stand-in for the maker's push library: the push channels, kept in the app's preferences.
package com.obnomex.pushlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.p4p.App;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    private static PushManager instance;

    private final App app;
    private final Map<String, Channel> channels = new HashMap<>();

    private PushManager(App app) {
        this.app = app;
    }

    public static synchronized PushManager getInstance() {
        if (instance == null || instance.app != App.get()) {
            instance = new PushManager(App.get());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("pushChannels", Context.MODE_PRIVATE);
    }

    /** A channel is enabled until it is switched off. */
    public synchronized Channel getChannel(String name) {
        Channel c = channels.get(name);
        if (c == null) {
            c = new Channel(prefs().getBoolean(name, true));
            channels.put(name, c);
        }
        return c;
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Channel> e : channels.entrySet()) {
            editor.putBoolean(e.getKey(), e.getValue().enabled);
        }
        editor.commit();
    }

    public static final class Channel {

        private boolean enabled;

        Channel(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
