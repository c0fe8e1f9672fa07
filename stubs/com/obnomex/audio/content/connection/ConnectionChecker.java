// Stand-in for the maker's audio library: tells whether the network is metered, as mobile data is.
package com.obnomex.audio.content.connection;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionChecker {

    private final Context context;

    public ConnectionChecker(Context context) { this.context = context; }

    public boolean isOnMobileData() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).isActiveNetworkMetered();
    }
}
