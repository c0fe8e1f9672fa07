// Stand-in for the maker's purchase option (p4p library): a product of the store with its type.
package com.obnomex.p4p.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PurchaseOption {

    public static final int PART_TYPE_ISSUE_E = 1;
    public static final int PART_TYPE_ISSUE_P = 2;
    public static final int PART_TYPE_ISSUE_REGIO = 3;
    public static final int PART_TYPE_ISSUE_SUB = 4;
    public static final int PART_TYPE_ISSUE_LOKAL = 5;
    public static final int PART_TYPE_ISSUE_PDF = 6;
    public static final int PART_TYPE_BEILAGE = 7;
    public static final int PART_TYPE_EPAPER_ONLY = 8;

    private final JSONObject json;

    PurchaseOption(JSONObject json) {
        this.json = json;
    }

    public int getType() {
        return json.optInt("type");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getCurrency() {
        return json.optString("currency");
    }

    public static List<String> getProductIds(List<PurchaseOption> options) {
        List<String> ids = new ArrayList<>();
        for (PurchaseOption o : options) {
            ids.add(o.getProductId());
        }
        return ids;
    }
}
