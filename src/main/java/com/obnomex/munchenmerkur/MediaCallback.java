package com.obnomex.munchenmerkur;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obnomex.audio.content.AudioContent;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Keeps the article view's audio state and playing item current and refreshes its speech buttons.
 */
final class MediaCallback extends MediaControllerCompat.Callback {

    private final PdfAVActivity activity;

    MediaCallback(PdfAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        activity.audioState = state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
        activity.updateSpeechButtons();
    }

    /** The playing item is known by its media id. */
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        activity.currentAudioContent = metadata == null ? null
                : new AudioContent(new JSONObject(Collections.singletonMap("id", metadata.getDescription().getMediaId())));
        activity.updateSpeechButtons();
    }
}
