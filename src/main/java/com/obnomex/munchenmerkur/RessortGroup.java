package com.obnomex.munchenmerkur;

import com.obnomex.p4p.media.Article;

import java.util.ArrayList;
import java.util.List;

/** A ressort of the article view: its name and articles. */
public final class RessortGroup {

    public final List<Article> articles = new ArrayList<>();
    private final String name;

    RessortGroup(PdfAVActivity activity, String name, Article first) {
        this.name = name;
        // A group starts with its first article, so its list is never empty.
        articles.add(first);
    }

    public String getName() { return name; }
}
