// Stand-in for the maker's publication model (p4p library): a paper or edition with its issues, newest first.
package com.obnomex.p4p.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Publication {

    private final JSONObject json;
    private final List<Issue> issues = new ArrayList<>();

    public Publication(JSONObject json) {
        this.json = json;
        JSONArray a = json.optJSONArray("issues");
        for (int i = 0; i < a.length(); i++) {
            issues.add(new Issue(a.optJSONObject(i), this));
        }
    }

    public String getId() {
        return json.optString("id");
    }

    public String getKind() {
        return json.optString("kind");
    }

    public String getRegionName() {
        return json.optString("region");
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public PurchaseGroup getPurchaseGroup() {
        return new PurchaseGroup(json.optJSONArray("purchaseOptions"));
    }
}
