// Stand-in for the maker's issue model (p4p library): one issue of a publication.
package com.obnomex.p4p.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class Issue extends Document {

    private final Publication publication;

    public Issue(JSONObject json, Publication publication) {
        super(json);
        this.publication = publication;
    }

    /** An issue has extras when supplements come with it. */
    public boolean hasExtras() {
        return json.optJSONArray("supplements") != null;
    }

    public int[] getSupplementIds() {
        JSONArray a = json.optJSONArray("supplements");
        int[] ids = new int[a == null ? 0 : a.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = a.optInt(i);
        }
        return ids;
    }

    public String getGroupCode() {
        return json.optString("groupCode", null);
    }

    public Publication getPublication() {
        return publication;
    }

    public String getFormat() {
        return json.optString("format");
    }

    public PurchaseOption getPurchaseOption() {
        JSONObject o = json.optJSONObject("purchaseOption");
        return o == null ? null : new PurchaseOption(o);
    }

    public String getRegionName() {
        return publication.getRegionName();
    }
}
