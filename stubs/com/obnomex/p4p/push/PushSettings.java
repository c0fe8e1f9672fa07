// Stand-in for the maker's push settings (p4p library): the news setting of this installation (-1 unknown, 0 off, 1 on).
package com.obnomex.p4p.push;

import com.obnomex.util.gui.LoadingListener;

public class PushSettings {

    private final int newsState;
    private final boolean successful;

    PushSettings(int newsState, boolean successful) {
        this.newsState = newsState;
        this.successful = successful;
    }

    public int getNewsState() {
        return newsState;
    }

    /** False when the server could not be reached. */
    public boolean isSuccessful() {
        return successful;
    }

    public PushSettings withNewsEnabled(boolean enabled) {
        return new PushSettings(enabled ? 1 : 0, successful);
    }

    public void save(PushSettingsListener listener, LoadingListener loading) {
        PushSettingsManager.getInstance().request(this, listener, loading);
    }
}
