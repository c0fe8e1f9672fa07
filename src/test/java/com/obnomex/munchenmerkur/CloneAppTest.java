/*
 * Tests CloneApp's reading of a stored index file and the start-date rule of ExpiringEntry. The
 * index lives in the storage directory under a hash of the paper id, the user id and ".exam". It
 * is written as an IndexedFile with a fixed FileKey: record 1 holds a binary header and then UTF
 * strings, and records 3 and 4 hold text timestamps. loadStoredValues must return the third and
 * fourth strings, or two empty strings when they cannot be had.
 */
package com.obnomex.munchenmerkur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnomex.p4p.DeviceHelper;
import com.obnomex.p4p.storage.FileKey;
import com.obnomex.paylib.PayManager;
import com.obnomex.util.IndexedFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloneAppTest {

    private CloneApp app;
    private String path;

    @Before
    public void setUp() {
        app = (CloneApp) RuntimeEnvironment.getApplication();
        String paperId = PayManager.getInstance().getPaperId();
        // Must match the path CloneApp reads; a different user id or paper id gives a different
        // file.
        path = new File(app.getStorageDir(), DeviceHelper.hash(paperId + DeviceHelper.getUserId(app) + ".exam")).getAbsolutePath();
    }

    private void writeIndex(String validFrom, String... strings) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header fields are written in the order the reader expects: an int, a boolean, a long, a
        // boolean, and then the strings.
        out.writeInt(2);
        out.writeBoolean(true);
        out.writeLong(1000L);
        out.writeBoolean(false);
        for (String s : strings) {
            out.writeUTF(s);
        }
        IndexedFile file = new IndexedFile(path, FileKey.create("2176"));
        file.setBytes(1, bytes.toByteArray());
        // Record 3 is parsed as a date; the test that follows shows unparseable text makes loading
        // fail.
        file.setBytes(3, validFrom.getBytes(StandardCharsets.UTF_8));
        file.setBytes(4, "2024-03-29 06:00:00".getBytes(StandardCharsets.UTF_8));
        assertTrue(file.save());
    }

    @Test
    public void loadStoredValuesReadsTitleAndSubtitleOfTheIndexFile() throws IOException {
        writeIndex("2024-03-01 06:00:00", "id1", "trial.pdf", "Probeabo", "4 Wochen");
        // Strings three and four, title and subtitle, are returned; the first two are skipped.
        assertArrayEquals(new String[] {"Probeabo", "4 Wochen"}, app.loadStoredValues());
    }

    @Test
    public void missingValuesAndBadFilesGiveEmptyStrings() throws IOException {
        // With no file written yet, both values are empty.
        assertArrayEquals(new String[] {"", ""}, app.loadStoredValues());

        writeIndex("2024-03-01 06:00:00", "id1", "trial.pdf");
        // A file with only two strings also yields empty values rather than an error.
        assertArrayEquals(new String[] {"", ""}, app.loadStoredValues());

        writeIndex("1. März", "id1", "trial.pdf", "Probeabo", "4 Wochen");
        // Loads the index directly, because loadStoredValues would hide the failure behind empty
        // strings.
        assertFalse(new IssueIndex(path, FileKey.create("2176")).load());
    }

    private static ExpiringEntry entry(Long start) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A leading flag tells whether a start time follows; without it, no long is written.
        out.writeBoolean(start != null);
        if (start != null) {
            out.writeLong(start);
        }
        return new ExpiringEntry(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void expiringEntryIsAvailableFromItsStartDate() throws IOException {
        Date d = new Date(5000L);
        // No start date means always available; a start equal to the date counts as available, and
        // a start 1 ms later does not.
        assertTrue(entry(null).isAvailable(d));
        assertTrue(entry(0L).isAvailable(d));
        assertFalse(entry(5001L).isAvailable(d));
        assertTrue(entry(5000L).isAvailable(d));
    }
}
