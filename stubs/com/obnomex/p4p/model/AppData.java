// Stand-in for the maker's app data (p4p library): the content feed, read from the content server.
package com.obnomex.p4p.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppData {

    private final List<Publication> publications = new ArrayList<>();
    private final BuyOptions buyOptions = new BuyOptions();

    public AppData(JSONObject feed) {
        JSONArray a = feed.optJSONArray("publications");
        for (int i = 0; i < a.length(); i++) {
            Publication p = new Publication(a.optJSONObject(i));
            publications.add(p);
            for (Issue issue : p.getIssues()) {
                buyOptions.add(issue);
            }
        }
    }

    public List<Publication> getPublications() {
        return publications;
    }

    public BuyOptions getBuyOptions() {
        return buyOptions;
    }
}
