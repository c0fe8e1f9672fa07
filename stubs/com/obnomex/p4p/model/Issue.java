// Stand-in for the maker's issue model (p4p library): one issue of a publication.
package com.obnomex.p4p.model;

public class Issue {

    private final String groupCode;

    public Issue(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }
}
