/*
 * Plays a document's audio items through a media session and announces the document's item list by
 * broadcast. onStartCommand fetches audio.json from the app's content URL, keeps the entries whose
 * "document" matches the requested id, and broadcasts them as bundles. A session client then calls
 * play-from-media-id, passing extras that map each id to its item bundle, as createPlaylistBundle
 * builds. The service resolves the item's "file" to a URL and plays it on the one shared
 * MediaPlayer. Every state change republishes the playing item as the state's extras.
 */
package com.obnomex.munchenmerkur.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.*;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.obnomex.audio.content.AudioContent;
import com.obnomex.p4p.App;

import java.io.InputStream;
import java.net.URL;
import java.util.*;

import org.json.*;

/** Sends a document's audio items from audio.json; its session plays one, the state's extras being the item. */
public class MMMediaBrowserService extends MediaBrowserServiceCompat {

    /**
     * One player serves every request; a new item replaces the one playing.
     */
    private final MediaPlayer player = new MediaPlayer();
    private MediaSessionCompat session;
    /**
     * The item last asked for, sent as extras with every playback state so controllers can tell
     * what is playing.
     */
    private Bundle playing;

    /** Each item under its id. */
    public static Bundle createPlaylistBundle(List<AudioContent> audioContents, int index) {
        Bundle b = new Bundle();
        for (AudioContent c : audioContents) {
            b.putBundle(c.getId(), c.item);
        }
        return b;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MM");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // The extras must hold a bundle under mediaId; the item is stored before playback,
                // so even a failed start leaves it as the reported item.
                playing = extras.getBundle(mediaId);
                try {
                    // reset returns the player to its idle state, which setDataSource needs after
                    // any earlier playback.
                    player.reset();
                    player.setDataSource(App.get().getContentUrl(playing.getString("file")));
                    // prepare is synchronous and blocks this callback while the source loads; any
                    // failure lands in the catch, and no state is published.
                    player.prepare();
                    player.start();
                    setState(PlaybackStateCompat.STATE_PLAYING);
                } catch (Exception e) {
                    Log.e("MM", "not played", e);
                }
            }

            @Override
            public void onPause() {
                player.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        });
        // Browser clients reach the session through this token.
        setSessionToken(session.getSessionToken());
        // A finished track reports STOPPED with the same item still in the extras.
        player.setOnCompletionListener(mp -> setState(PlaybackStateCompat.STATE_STOPPED));
    }

    private void setState(int state) {
        // Position is always 0 and speed 1, so the state carries no real progress.
        session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, 0, 1).setExtras(playing).build());
    }

    /** GET_ITEMS: broadcasts the items of the document "documentId" as CONTENT_RECEIVED. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the extra, the id is -1, and only entries whose "document" is -1 match.
        int id = intent.getIntExtra("documentId", -1);
        ArrayList<Bundle> items = new ArrayList<>();
        // audio.json is fetched for every command; the stream closes through try-with-resources.
        try (InputStream in = new URL(App.get().getContentUrl("audio.json")).openStream()) {
            JSONArray all = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                // getInt and getString throw on a missing key, which ends the loop but keeps the
                // items already collected.
                if (o.getInt("document") == id) {
                    Bundle b = new Bundle();
                    // Each item copies only these three fields, all read as strings.
                    for (String k : new String[] {"id", "article", "file"}) {
                        b.putString(k, o.getString(k));
                    }
                    items.add(b);
                }
            }
        } catch (Exception e) {
            // Network, read and parse errors are only logged; the broadcast below still goes out,
            // possibly with an empty list.
            Log.e("MM", "no audio items", e);
        }
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(new Intent("de.fnp.epaper.p4paudio.CONTENT_RECEIVED").setPackage(getPackageName())
                .putExtra("documentId", id).putParcelableArrayListExtra("items", items));
        // If the system kills the service, it does not restart it to repeat the request.
        return START_NOT_STICKY;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Any client package gets the same root.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing returns no children; items reach the app only through the broadcast.
        result.sendResult(new ArrayList<>());
    }
}
