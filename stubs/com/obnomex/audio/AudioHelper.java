// Stand-in for the maker's audio library: connects an activity to a media browser service's session.
package com.obnomex.audio;

import android.app.Activity;
import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

public class AudioHelper {

    private static MediaBrowserCompat browser;

    public static void connect(final Activity activity, Bundle savedInstanceState, Class<?> service,
            final MediaControllerListener listener, final MediaControllerCompat.Callback callback) {
        browser = new MediaBrowserCompat(activity, new ComponentName(activity, service), new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                MediaControllerCompat c = new MediaControllerCompat(activity, browser.getSessionToken());
                MediaControllerCompat.setMediaController(activity, c);
                c.registerCallback(callback);
                listener.onMediaControllerConnected(c);
            }
        }, null);
    }

    public static void onStart(Activity activity) { browser.connect(); }

    public static void onResume(Activity activity) { activity.setVolumeControlStream(AudioManager.STREAM_MUSIC); }

    public static void onStop(Activity activity) { browser.disconnect(); }
}
