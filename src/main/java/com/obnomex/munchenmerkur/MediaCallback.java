/*
 * Copies each playback state change into the article activity, then has it refresh its speech
 * buttons.
 */
package com.obnomex.munchenmerkur;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obnomex.audio.content.AudioContent;

/** Keeps the article view's audio state and playing item, the state's extras, current. */
final class MediaCallback extends MediaControllerCompat.Callback {

    private final PdfAVActivity activity;

    MediaCallback(PdfAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // A null state means nothing plays: STATE_NONE and no content, both set before the buttons
        // read them.
        activity.audioState = state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
        activity.currentAudioContent = state == null ? null : new AudioContent(state.getExtras());
        activity.updateSpeechButtons();
    }
}
