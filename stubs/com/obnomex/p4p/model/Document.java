// Stand-in for the maker's document model (p4p library): an entry of the content feed.
package com.obnomex.p4p.model;

import com.obnomex.p4p.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Document {

    protected final JSONObject json;

    public Document(JSONObject json) {
        this.json = json;
    }

    public int getId() {
        return json.optInt("id");
    }

    public String getEventId() {
        return "doc" + getId();
    }

    public String getCloudId() {
        return getEventId();
    }

    /** The feed has one cover size. */
    public String getCoverUrl(boolean large) {
        return App.get().getContentUrl(json.optString("cover"));
    }

    public Date getLastModified() {
        return date("modified");
    }

    public String getName() {
        return json.optString("name");
    }

    public long getFileSize() {
        return json.optLong("size");
    }

    public String getCategory() {
        return json.optString("category");
    }

    public Date getDate() {
        return date("date");
    }

    public Date getEndDate() {
        return date("endDate");
    }

    public boolean isFree() {
        return json.optBoolean("free");
    }

    private Date date(String key) {
        try {
            return json.has(key) ? new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(json.optString(key)) : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
