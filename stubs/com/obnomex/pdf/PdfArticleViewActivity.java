// Stand-in for the maker's article view: the articles in a pager, font sizes, a message dialog.
package com.obnomex.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.p4p.App;
import com.obnomex.p4p.media.*;
import com.obnomex.p4p.reader.ArticleAdapter;
import com.obnomex.util.gui.PageIndicator;

import de.fnp.epaper.R;

import java.io.File;
import java.util.*;

public abstract class PdfArticleViewActivity extends AppCompatActivity {

    protected PageIndicator pageIndicator;
    protected ViewGroup pageIndicatorContainer;
    protected int currentArticleIndex;
    protected final List<MediaItem> articleList = new ArrayList<>();
    protected PageAdapter articlePagerAdapter;
    protected ViewPager articlePager;
    protected String[] fontSizeLabels;
    protected int fontSizeIndex;
    protected Fragment currentArticlePage;
    private int issueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        if (savedInstanceState != null) {
            currentArticleIndex = savedInstanceState.getInt("artIdx");
            // The saved index counts from the issue's first item.
            articleList.set(0, PdfReaderActivity.getMediaForPage(0).get(0));
        }
        setupViews(savedInstanceState);
        articlePager.setCurrentItem(currentArticleIndex, false);
        articlePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { PdfArticleViewActivity.this.onPageSelected(position); }
        });
    }

    /** The opened item, as the reader has it; the issue is the one of the download folder. */
    protected void readIntentExtras() {
        Intent i = getIntent();
        issueId = Integer.parseInt(new File(i.getStringExtra("pdfMediaDirPath")).getName());
        articleList.add(PdfReaderActivity.getMediaForPage(i.getIntExtra("pdfRawPageIdx", 0)).get(i.getIntExtra("pdfSelectedMediaIdx", 0)));
    }

    protected void addExtras(Intent i) {
    }

    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.pdf_article_view);
        fontSizeIndex = getFontSizeIndex();
        pageIndicatorContainer = findViewById(R.id.pdfArticlePageIndicator);
        articlePager = findViewById(R.id.pdfArticleViewPager);
        articlePagerAdapter = createPageViewAdapter();
        articlePager.setAdapter(articlePagerAdapter);
    }

    protected abstract int getFontSizeIndex();

    public abstract PdfAdapter createPdfAdapter();

    public abstract PageAdapter createPageViewAdapter();

    public abstract ArticleAdapter getArticleAdapter();

    public void onPageSelected(int position) {
    }

    public String getArticleHtml(int position) { return createPdfAdapter().toHtml((Article) articleList.get(position), fontSizeLabels[fontSizeIndex]); }

    protected void applyFontSize(int index) { fontSizeIndex = index; }

    public void layoutOnDecFontSize(View v) { setFontSize(fontSizeIndex - 1); }

    public void layoutOnIncFontSize(View v) { setFontSize(fontSizeIndex + 1); }

    private void setFontSize(int index) {
        applyFontSize(index);
        getSharedPreferences("pdfAV", 0).edit().putInt("pdfAvFontSize", index).apply();
    }

    public List<MediaItem> getMediaItems() { return articleList; }

    public int getArticleCount() { return getArticleAdapter().getCount(); }

    public int getIssueId() { return issueId; }

    public int getDocumentId() { return issueId; }

    public Date getIssueDate() { return App.get().getAppData().getBuyOptions().getIssueById(issueId).getDate(); }

    public MediaList getMediaManager() { return PdfReaderActivity.mediaList; }

    /** Shown without a title. */
    public void showMessageDialog(int title, int message, int button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(button, listener).show();
    }
}
