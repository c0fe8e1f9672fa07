// Stand-in for the maker's download library: the download state of one document and its folder.
package com.obnomex.util.download.state;

import com.obnomex.events.EventCenter;

import java.io.File;

public class DownloadState {

    public static final int NONE = 0, QUEUED = 1, LOADING = 2, DONE = 3;

    private final String eventId;
    private final File dir;
    private int status;
    private DownloadProgress progress;

    /** A folder with its "done" mark counts as downloaded. */
    public DownloadState(String eventId, File dir) {
        this.eventId = eventId;
        this.dir = dir;
        this.status = new File(dir, "done").exists() ? DONE : NONE;
    }

    public int getStatus() {
        return status;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public File getDirectory() {
        return dir;
    }

    /** Sets the state and tells the listeners of the document's event id. */
    public void update(int status, int permille) {
        this.status = status;
        this.progress = new DownloadProgress(permille);
        EventCenter.postEvent(eventId, this);
    }

    public void delete() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
        update(NONE, 0);
    }
}
