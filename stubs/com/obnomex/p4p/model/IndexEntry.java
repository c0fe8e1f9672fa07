// Stand-in for the maker's index entry (p4p library): one entry of an index file, with an optional start date.
package com.obnomex.p4p.model;

import java.io.DataInput;
import java.io.IOException;
import java.util.Date;

public abstract class IndexEntry {

    private final Date startDate;

    /** Reads one entry: a flag, and when it is set the start date in milliseconds. */
    protected IndexEntry(DataInput in) throws IOException {
        startDate = in.readBoolean() ? new Date(in.readLong()) : null;
    }

    public abstract boolean isAvailable(Date d);

    protected Date getStartDate() {
        return startDate;
    }
}
