// Stand-in for the maker's audio library: receives the audio items broadcast for a document and hands them to its listener.
package com.obnomex.audio.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class P4PAudioContentReceiver extends BroadcastReceiver {

    private final AudioContentListener listener;
    private final int documentId;

    /** The items of an issue are those of its document. */
    public P4PAudioContentReceiver(AudioContentListener listener, int issueId, int documentId) {
        this.listener = listener;
        this.documentId = documentId;
    }

    /** The intent carries the document id and its items as a JSON array under "items". */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("documentId", -1) != documentId) {
            return;
        }
        try {
            JSONArray a = new JSONArray(intent.getStringExtra("items"));
            List<AudioContent> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                l.add(new AudioContent(a.getJSONObject(i)));
            }
            listener.setAudioContents(l);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
