// Stand-in for the maker's reader library: the articles an article view pages through.
package com.obnomex.p4p.reader;

public interface ArticleAdapter {

    int getCount();
}
