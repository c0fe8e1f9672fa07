// Stand-in for the maker's purchase ticket (p4p library): what a purchase bought.
package com.obnomex.p4p.model;

public class PurchaseTicket {

    private final Issue issue;

    public PurchaseTicket(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
