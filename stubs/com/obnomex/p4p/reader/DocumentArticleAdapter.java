// Stand-in for the maker's reader library: the articles of a document.
package com.obnomex.p4p.reader;

import com.obnomex.p4p.media.MediaItem;

import java.util.List;

public class DocumentArticleAdapter implements ArticleAdapter {

    private final List<MediaItem> articles;

    public DocumentArticleAdapter(List<MediaItem> articles, int documentId) { this.articles = articles; }

    public int getCount() { return articles.size(); }
}
