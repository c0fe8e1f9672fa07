// Stand-in for the maker's audio library: hands the audio items broadcast for a document to its listener.
package com.obnomex.audio.content;

import android.content.*;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class P4PAudioContentReceiver extends BroadcastReceiver {

    private final AudioContentListener listener;
    private final int documentId;

    /** An issue's items are its document's. */
    public P4PAudioContentReceiver(AudioContentListener listener, int issueId, int documentId) {
        this.listener = listener;
        this.documentId = documentId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("documentId", -1) == documentId) {
            List<AudioContent> l = new ArrayList<>();
            for (Bundle b : intent.<Bundle>getParcelableArrayListExtra("items")) {
                l.add(new AudioContent(b));
            }
            listener.setAudioContents(l);
        }
    }
}
