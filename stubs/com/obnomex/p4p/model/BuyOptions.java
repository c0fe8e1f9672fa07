// Stand-in for the maker's buy options (p4p library): every issue of the feed by id.
package com.obnomex.p4p.model;

import java.util.HashMap;
import java.util.Map;

public class BuyOptions {

    private final Map<Integer, Issue> issues = new HashMap<>();

    void add(Issue issue) {
        issues.put(issue.getId(), issue);
    }

    public Issue getIssueById(int id) {
        return issues.get(id);
    }
}
