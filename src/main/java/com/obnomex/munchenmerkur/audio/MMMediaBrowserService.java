package com.obnomex.munchenmerkur.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.obnomex.audio.content.AudioContent;
import com.obnomex.p4p.App;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the audio items of a document, read from the content server's audio.json, to the article
 * view; its media session plays an item through the media player.
 */
public class MMMediaBrowserService extends MediaBrowserServiceCompat {

    private static final String TAG = "MMMediaBrowserService";

    private MediaSessionCompat session;
    private final MediaPlayer player = new MediaPlayer();

    /** Each item's JSON under its id, so that an item can be played by its media id. */
    public static Bundle createPlaylistBundle(List<AudioContent> audioContents, int index) {
        Bundle b = new Bundle();
        for (AudioContent c : audioContents) {
            b.putString(c.getId(), c.json.toString());
        }
        return b;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, TAG);
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                play(mediaId, extras.getString(mediaId));
            }

            @Override
            public void onPause() {
                player.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        });
        setSessionToken(session.getSessionToken());
        player.setOnCompletionListener(mp -> setState(PlaybackStateCompat.STATE_STOPPED));
    }

    @Override
    public void onDestroy() {
        player.release();
        session.release();
        super.onDestroy();
    }

    private void play(String mediaId, String item) {
        try {
            JSONObject o = new JSONObject(item);
            player.reset();
            player.setDataSource(App.get().getContentUrl(o.getString("file")));
            player.prepare();
            player.start();
            session.setMetadata(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, o.getString("title")).build());
            setState(PlaybackStateCompat.STATE_PLAYING);
        } catch (Exception e) {
            Log.e(TAG, "not played: " + mediaId, e);
        }
    }

    private void setState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, player.getCurrentPosition(), 1)
                .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PAUSE).build());
    }

    /** GET_ITEMS broadcasts the items of the document "documentId" as CONTENT_RECEIVED. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("de.fnp.epaper.p4pmediabrowser.action.GET_ITEMS".equals(intent.getAction())) {
            int documentId = intent.getIntExtra("documentId", -1);
            JSONArray items = new JSONArray();
            try (InputStream in = new URL(App.get().getContentUrl("audio.json")).openStream()) {
                JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getInt("document") == documentId) {
                        items.put(all.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "audio items not read", e);
            }
            sendBroadcast(new Intent("de.fnp.epaper.p4paudio.CONTENT_RECEIVED").setPackage(getPackageName())
                    .putExtra("documentId", documentId).putExtra("items", items.toString()));
        }
        return START_NOT_STICKY;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<>());
    }
}
