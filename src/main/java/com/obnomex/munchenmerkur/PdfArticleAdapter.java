package com.obnomex.munchenmerkur;

import com.obnomex.p4p.media.Article;
import com.obnomex.pdf.PdfAdapter;

import org.json.JSONObject;

/**
 * Renders an article for the article view: topline, title, subtitle, teaser and body, at the chosen
 * font size.
 */
final class PdfArticleAdapter implements PdfAdapter {

    @Override
    public String toHtml(Article article, String fontSize) {
        JSONObject j = article.getJson();
        return "<html><body style=\"font-size:" + fontSize + "\"><p>" + j.optString("topline") + "</p><h2>"
                + j.optString("title") + "</h2><h3>" + j.optString("subtitle") + "</h3><p><b>" + j.optString("teaser")
                + "</b></p>" + j.optString("body") + "</body></html>";
    }
}
