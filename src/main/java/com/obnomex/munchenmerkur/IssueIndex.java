/*
 * Reads an issue index file from bytes and keeps it read-only. load parses slot 1 for an
 * identifier plus an optional file name, title and subtitle, and slots 3 and 4 for validity dates.
 * Of these, title and subtitle are exposed through getters.
 */
package com.obnomex.munchenmerkur;

import com.obnomex.util.IndexedFile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class IssueIndex extends IndexedFile {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);

    protected List<ExpiringEntry> entries = new ArrayList<ExpiringEntry>();

    private String identifier = null;
    private String fileName = null;
    private Date validFrom = null;
    private Date validUntil = null;
    private String title;
    private String subtitle;

    public IssueIndex(String path, byte[] issueIndexContent) {
        super(path, issueIndexContent);
        setWritable(false);
        entries = new ArrayList<ExpiringEntry>();
        identifier = null;
        fileName = null;
        validFrom = null;
        validUntil = null;
        title = null;
        subtitle = null;
    }

    @Override
    public final synchronized boolean save() {
        try {
            super.save();
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public final synchronized boolean load() {
        // Nothing is parsed unless the base file loaded.
        if (!super.load()) {
            return false;
        }
        try {
            // Slot 1 holds an int count, that many entries, a required UTF identifier, then up to
            // three optional UTF strings.
            byte[] entriesContent = getBytes(1);
            if (entriesContent != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(entriesContent));
                // With a count of 2, two ExpiringEntry records are read and discarded before the
                // identifier.
                int entryCount = in.readInt();
                // entries are only read to advance the stream
                for (int i = 0; i < entryCount; i++) {
                    new ExpiringEntry(in);
                }
                // If the identifier cannot be read, the outer catch makes load return false.
                identifier = in.readUTF();
                // the remaining values are optional
                try {
                    // A failed optional read leaves that field unchanged, and the reads after it
                    // are still tried.
                    fileName = in.readUTF();
                } catch (Throwable t) {
                }
                try {
                    title = in.readUTF();
                } catch (Throwable t) {
                }
                try {
                    this.subtitle = in.readUTF();
                } catch (Throwable t) {
                }
            }
            // A missing slot clears the date. A string that does not match the pattern throws, so
            // load returns false with the earlier fields already updated.
            String validFrom = getString(3, (String) null);
            if (validFrom != null) {
                this.validFrom = dateFormat.parse(validFrom);
            } else {
                this.validFrom = null;
            }
            String validUntil = getString(4, (String) null);
            if (validUntil != null) {
                this.validUntil = dateFormat.parse(validUntil);
            } else {
                this.validUntil = null;
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

}
