package com.obnomex.munchenmerkur;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.p4p.App;
import com.obnomex.p4p.media.Article;
import com.obnomex.p4p.media.MediaItem;
import com.obnomex.p4p.model.Document;
import com.obnomex.p4p.model.Issue;
import com.obnomex.pdf.PdfReaderActivity;

import java.util.List;

/**
 * The PDF reader of a downloaded issue: a pager of its pages, each a PdfFragment.
 */
public class PdfActivity extends PdfReaderActivity {

    private Issue issue;
    private ViewPager pager;

    /** Opens the document, at the given article when one is given. */
    public static Intent createIntent(Context context, Document document, String articleId) {
        return new Intent(context, PdfActivity.class).putExtra("issueId", document.getId()).putExtra("articleId", articleId);
    }

    /** Shows the page of the extra "page" (-1 for the first). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing issueId reads as 0.
        issue = App.get().getAppData().getBuyOptions().getIssueById(getIntent().getIntExtra("issueId", 0));
        // The document is opened before the pager's adapter asks getPages() for its count.
        open(App.get().getDownloadState(issue).getDirectory());
        pager = new ViewPager(this);
        // A fragment pager needs a view id to hold its page fragments.
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() { return getPages().length; }

            @Override
            public Fragment getItem(int position) { return PdfFragment.create(renderPage(position)); }
        });
        // ViewPager clamps -1 to the first page.
        pager.setCurrentItem(getIntent().getIntExtra("page", -1));
        setContentView(pager);
        // This runs only on a fresh start, so recreation does not launch the article again.
        if (savedInstanceState == null && getIntent().getStringExtra("articleId") != null) {
            handleUrl("article:" + getIntent().getStringExtra("articleId"));
        }
    }

    /** Opens the article of an "article:" link. */
    public boolean handleUrl(String url) {
        for (List<MediaItem> page : getPages()) {
            for (MediaItem m : page) {
                // Each page item must be an Article, and the first match is launched.
                if (url.equals("article:" + ((Article) m).getArticleId())) {
                    return PdfAVActivity.launchArticle(this, m, mediaList);
                }
            }
        }
        return false;
    }

    /** Adds the issue's name, group, cover URL and tag that the article view reads. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every activity started for a result gets these extras.
        super.startActivityForResult(intent.putExtra("extra_pdf_document_name", issue.getName())
                .putExtra("extra_pdf_group_name", issue.getGroupCode()).putExtra("extra_pdf_cover_url", issue.getCoverUrl(false))
                .putExtra("extra_pdf_cover_tag", "" + issue.getLastModified()), requestCode);
    }

    /** The article view answers with its article's page index plus one. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 3 moves to page index 2, while 0 or less keeps the page.
        if (requestCode == 8922 && resultCode > 0) {
            pager.setCurrentItem(resultCode - 1);
        }
    }
}
