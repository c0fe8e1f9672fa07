// Stand-in for the maker's PDF library: renders an article of the article view.
package com.obnomex.pdf;

import com.obnomex.p4p.media.Article;

public interface PdfAdapter {

    String toHtml(Article article, String fontSize);
}
