// Stand-in for the maker's document store (p4p library): the documents downloaded in this run.
package com.obnomex.p4p;

import com.obnomex.p4p.model.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DocumentStore {

    private final List<Document> documents = new ArrayList<>();

    synchronized void add(Document d) {
        documents.add(d);
    }

    public synchronized void removeAll(Collection<Document> docs) {
        documents.removeAll(docs);
    }
}
