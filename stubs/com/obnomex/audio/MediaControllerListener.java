// Stand-in for the maker's audio library: told when the media controller is there.
package com.obnomex.audio;

import android.support.v4.media.session.MediaControllerCompat;

public interface MediaControllerListener {

    void onMediaControllerConnected(MediaControllerCompat controller);
}
