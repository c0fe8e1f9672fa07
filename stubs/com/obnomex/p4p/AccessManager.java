// Stand-in for the maker's access manager (p4p library): free documents, and those bought, kept in preferences.
package com.obnomex.p4p;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.p4p.model.Document;

import java.util.Collection;

public class AccessManager {

    private final SharedPreferences granted;

    AccessManager(Context context) {
        granted = context.getSharedPreferences("access", Context.MODE_PRIVATE);
    }

    public boolean canAccess(Document d) {
        return d.isFree() || granted.getBoolean(d.getEventId(), false);
    }

    void grant(Document d) {
        granted.edit().putBoolean(d.getEventId(), true).commit();
    }

    public void removeAll(Collection<Document> docs) {
        SharedPreferences.Editor e = granted.edit();
        for (Document d : docs) {
            e.remove(d.getEventId());
        }
        e.commit();
    }
}
