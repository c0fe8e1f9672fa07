// Stand-in for the maker's purchase group (p4p library): the purchase options of a publication.
package com.obnomex.p4p.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PurchaseGroup {

    private final List<PurchaseOption> options = new ArrayList<>();

    PurchaseGroup(JSONArray a) {
        for (int i = 0; i < a.length(); i++) {
            options.add(new PurchaseOption(a.optJSONObject(i)));
        }
    }

    public List<PurchaseOption> getPurchaseOptions() {
        return options;
    }
}
