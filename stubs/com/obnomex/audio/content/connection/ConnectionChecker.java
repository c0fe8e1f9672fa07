// Stand-in for the maker's audio library: tells whether the device is on mobile data.
package com.obnomex.audio.content.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

    private final Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isOnMobileData() {
        NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return n != null && n.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
