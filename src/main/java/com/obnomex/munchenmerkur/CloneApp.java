/*
 * Supplies fixed app settings to the MMApp base: trial use allowed, debug mode off and two fixed
 * id strings. It also gives a frequency label for two group codes and reads back a title and
 * subtitle from a per-user, per-paper index file.
 */
package com.obnomex.munchenmerkur;

import com.obnomex.p4p.DeviceHelper;
import com.obnomex.p4p.model.Issue;
import com.obnomex.p4p.storage.FileKey;
import com.obnomex.paylib.PayManager;

import java.io.File;

public class CloneApp extends MMApp {

    @Override
    public final boolean isTrialAllowed() {
        return true;
    }

    @Override
    public final String getPrimaryId() {
        return "2176";
    }

    @Override
    public final String getSecondaryId() {
        return "2177";
    }

    @Override
    public final String getFrequencyLabel(Issue issue) {

        // Only the group codes DIEANZ and GRZILO get the label ("appears three times weekly"). Any
        // other code, or a null code, yields null.
        if (issue.getGroupCode() != null && (issue.getGroupCode().equals("DIEANZ") || issue.getGroupCode().equals("GRZILO"))) {
            return "erscheint 3-mal wöchentlich";
        }
        return null;
    }

    @Override
    public final String[] loadStoredValues() {
        String[] s = new String[2];

        String userId = DeviceHelper.getUserId(getApplicationContext());
        String paperId = PayManager.getInstance().getPaperId();
        // The file name is the hash of paper id, user id and ".exam" joined in that order, so each
        // paper and user pair has its own file in the storage directory.
        String fileName = DeviceHelper.hash(paperId + userId + ".exam");
        File file = new File(getStorageDir(), fileName);
        IssueIndex issueIndex = new IssueIndex(file.getAbsolutePath(), FileKey.create(paperId));
        issueIndex.load();
        // A missing title or subtitle becomes an empty string, so callers never get null entries
        // in the two-element result.
        s[0] = (issueIndex.getTitle() == null) ? "" : issueIndex.getTitle();
        s[1] = (issueIndex.getSubtitle() == null) ? "" : issueIndex.getSubtitle();
        return s;
    }

    @Override
    public final boolean isDebugMode() {
        return false;
    }
}
