// Stand-in for the maker's push-settings server: keeps the news setting per installation and answers asynchronously; without a network connection it fails.
package com.obnomex.p4p.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.obnomex.munchenmerkur.MMApp;
import com.obnomex.p4p.App;
import com.obnomex.p4p.DeviceHelper;
import com.obnomex.pushlib.PushManager;
import com.obnomex.util.gui.LoadingListener;

public class PushSettingsManager {

    private static final PushSettingsManager instance = new PushSettingsManager();

    public static PushSettingsManager getInstance() {
        return instance;
    }

    public void loadSettings(PushSettingsListener listener, LoadingListener loading) {
        request(null, listener, loading);
    }

    /** Loads the settings, or saves the given ones; article pushes follow a saved news setting. */
    void request(final PushSettings toSave, final PushSettingsListener listener, final LoadingListener loading) {
        loading.showLoading();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                App app = App.get();
                SharedPreferences server = app.getSharedPreferences("pushSettingsServer", Context.MODE_PRIVATE);
                String user = DeviceHelper.getUserId(app);
                NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                PushSettings answer;
                if (network == null || !network.isConnected()) {
                    answer = new PushSettings(toSave == null ? -1 : toSave.getNewsState(), false);
                } else {
                    if (toSave != null) {
                        server.edit().putInt(user, toSave.getNewsState()).commit();
                        PushManager.getInstance().getChannel(MMApp.get().getNewsPushChannel()).setEnabled(toSave.getNewsState() == 1);
                        PushManager.getInstance().save();
                    }
                    answer = new PushSettings(server.getInt(user, 1), true);
                }
                loading.hideLoading();
                listener.onPushSettingsLoaded(answer);
            }
        });
    }
}
