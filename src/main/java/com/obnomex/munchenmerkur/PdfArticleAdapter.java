package com.obnomex.munchenmerkur;

import com.obnomex.p4p.media.Article;
import com.obnomex.pdf.PdfAdapter;

/** Renders an article: topline, title, subtitle, teaser and body, at the chosen font size. */
final class PdfArticleAdapter implements PdfAdapter {

    @Override
    public String toHtml(Article a, String fontSize) {
        // Fields go in as HTML without escaping; fontSize is a CSS value and needs a unit, as in
        // 18px.
        return "<html><body style=\"font-size:" + fontSize + "\"><p>" + a.getField("topline") + "</p><h2>" + a.getField("title")
                + "</h2><h3>" + a.getField("subtitle") + "</h3><p><b>" + a.getField("teaser") + "</b></p>" + a.getField("body") + "</body></html>";
    }
}
