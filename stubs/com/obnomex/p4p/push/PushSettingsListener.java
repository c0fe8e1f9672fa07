// Stand-in for the maker's push settings (p4p library): told the settings that the server answered.
package com.obnomex.p4p.push;

public interface PushSettingsListener {

    void onPushSettingsLoaded(PushSettings settings);
}
