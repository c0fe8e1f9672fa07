// Stand-in for the maker's cloud sync: there is no cloud here, so a removed document is only logged.
package com.obnomex.p4p.cloud;

import android.util.Log;

public class CloudSync {

    private static final CloudSync instance = new CloudSync();

    public static CloudSync getInstance() {
        return instance;
    }

    public void removeDocument(String cloudId) {
        Log.i("CloudSync", "removed " + cloudId);
    }
}
