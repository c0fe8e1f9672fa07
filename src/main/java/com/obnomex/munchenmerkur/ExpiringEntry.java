/*
 * Treats an index entry as available from its start date onward. A missing or zero start date
 * counts as always available.
 */
package com.obnomex.munchenmerkur;

import com.obnomex.p4p.model.IndexEntry;

import java.io.DataInput;
import java.io.IOException;
import java.util.Date;

public final class ExpiringEntry extends IndexEntry {

    public ExpiringEntry(DataInput in) throws IOException {
        super(in);
    }

    @Override
    public final boolean isAvailable(Date d) {
        if (getStartDate() == null || getStartDate().getTime() == 0) {
            return true;
        }
        return !getStartDate().after(d);
    }

}
