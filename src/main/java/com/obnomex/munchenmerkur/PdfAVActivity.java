/*
 * Shows the articles of a PDF edition as a swipeable reader grouped by ressort. launchArticle
 * passes the page's media list as JSON through intent extras. setupViews wires the toolbar, loads
 * the cover and calls loadArticles. loadArticles collects every article with a body from all PDF
 * pages, groups them by ressort in first-seen order and flattens them into articleList, so pager
 * positions follow ressort order. onPageSelected and setCurrentArticle keep currentArticle and
 * currentArticleIndex in step with the pager, and selectArticle mirrors the choice in the
 * expandable ressort list and page indicator. Audio contents arrive through setAudioContents and
 * playback state through the media controller; both feed updateSpeechButtons, which toggles the
 * play and pause buttons for the current article.
 */
package com.obnomex.munchenmerkur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnomex.audio.AudioHelper;
import com.obnomex.audio.MediaControllerListener;
import com.obnomex.audio.content.AudioContent;
import com.obnomex.audio.content.AudioContentListener;
import com.obnomex.audio.content.P4PAudioContentReceiver;
import com.obnomex.audio.content.connection.ConnectionChecker;
import com.obnomex.audio.gui.MobileDataUsageDialog;
import com.obnomex.munchenmerkur.adapter.RessortAdapter;
import com.obnomex.munchenmerkur.audio.MMMediaBrowserService;
import com.obnomex.munchenmerkur.tracking.Tracker;
import com.obnomex.p4p.media.Article;
import com.obnomex.p4p.media.MediaItem;
import com.obnomex.p4p.media.MediaList;
import com.obnomex.p4p.reader.ArticleAdapter;
import com.obnomex.p4p.reader.DocumentArticleAdapter;
import com.obnomex.pdf.PageAdapter;
import com.obnomex.pdf.PdfAdapter;
import com.obnomex.pdf.PdfArticleViewActivity;
import com.obnomex.pdf.PdfReaderActivity;
import com.obnomex.util.ShareUtil;
import com.obnomex.util.TextUtil;
import com.obnomex.util.gui.FixedViewPager;
import com.obnomex.util.gui.PageIndicator;
import com.obnomex.util.print.PdfPrinter;

import de.fnp.epaper.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class PdfAVActivity extends PdfArticleViewActivity implements View.OnClickListener,
        AudioContentListener, MediaControllerListener {


    public static final String logTag = "MM_" + PdfAVActivity.class.getSimpleName();

    protected ImageView ressortCoverImage;
    protected ExpandableListView ressortListView;

    /**
     * These three values come from the intent in readIntentExtras and are written back in
     * addExtras, so they travel with any intent the base class builds.
     */
    protected String groupName;
    protected String coverUrl;
    /**
     * Used as the Glide cache signature for the cover image, so a new tag forces a reload instead
     * of reusing the cached file.
     */
    protected String coverTag;

    protected View backButton;
    protected View printButton;
    protected View bookmarkButton;
    protected View shareButton;

    protected View ressortToggleButton;
    protected View ressortContainer;
    protected View fontMaxButton;
    protected View fontMinButton;

    protected ImageButton speechPlayButton;
    protected View speechPauseButton;

    protected FixedViewPager viewPager;

    /**
     * Static, so the last value read from any intent is seen by every instance; it goes into the
     * share mail body.
     */
    protected static String documentName;
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd.MM.yyyy");

    private RessortAdapter ressortAdapter;
    /**
     * Ressort groups in the order their first article was met while walking the PDF pages; rebuilt
     * on every loadArticles call.
     */
    private ArrayList<RessortGroup> articleGroups;

    /**
     * When true, setupViews hides the ressort toggle and skips the cover load and article
     * grouping.
     */
    private boolean skipRessortView = false;

    /**
     * The article shown in the pager. loadArticles swaps it for the matching instance in
     * articleList, so identity checks elsewhere succeed.
     */
    private Article currentArticle;

    private View moreToolbar;
    private ImageButton moreButton;

    /**
     * Built from a string resource in setupViews; used only for the date part of the print file
     * name.
     */
    SimpleDateFormat shareDateFormat;

    /**
     * Created and registered in onResume and unregistered in onPause, so it exists only while the
     * activity is in the foreground.
     */
    protected P4PAudioContentReceiver audioReceiver;

    /**
     * Created lazily in getArticleAdapter over the same articleList object, so later clears and
     * refills of that list show up in it.
     */
    DocumentArticleAdapter articleAdapter = null;

    /**
     * Passes the page's media as JSON, the selected media index, the media directory and the raw
     * page index. The activity is started with request code 8922, and the result code set in
     * onBackPressed carries the page back. Returns false after logging if anything throws,
     * including a null mediaList.
     */
    public static boolean launchArticle(Activity activity, MediaItem media, MediaList mediaList) {

        try {
            Intent i = new Intent(activity, PdfAVActivity.class);
            i.putExtra("pdfMediaJson", mediaList.toJson(media.getPageIndex()).toString());
            i.putExtra("pdfSelectedMediaIdx", media.getMediaIndex());
            i.putExtra("pdfMediaDirPath", mediaList.getDirectory().getAbsolutePath());
            i.putExtra("pdfRawPageIdx", media.getPageIndex());
            activity.startActivityForResult(i, 8922);
            activity.overridePendingTransition(R.anim.pdf_av_show_in, R.anim.pdf_av_show_out);
            return true;
        } catch (Throwable t) {
            Log.e("PDF", "Error launching article", t);
            return false;
        }
    }

    /**
     * Uses the article's ressort and falls back to the JSON "resort" field, then to "". Articles
     * with neither share one group named "".
     */
    private static String getRessortName(Article m) {
        String ressortName = m.getRessort();
        if (ressortName == null || ressortName.length() == 0) {
            JSONObject json = m.getJson();
            ressortName = json.optString("resort", "");
        }
        return ressortName;
    }

    /**
     * When no group name matches, group index 0 is used; when no article matches, article index 0
     * is used.
     */
    private void selectArticle(Article selArt) {
        // Group index 0 is the starting value, so an empty articleGroups makes the get below
        // throw; callers must have loaded at least one group.
        int selGroupIndex = 0;
        RessortGroup rg = null;
        for (int i = 0; i < articleGroups.size(); i++) {
            rg = articleGroups.get(i);
            if (rg.getName().equals(getRessortName(selArt))) {
                // Show articles of this resort
                selGroupIndex = i;
                break;
            }
        }
        rg = articleGroups.get(selGroupIndex);

        int selArticleIndex = 0;
        for (int i = 0; i < rg.articles.size(); i++) {
            // Matches by identity, not equality, so only the exact instance held in the group is
            // found; loadArticles makes currentArticle that instance.
            if (rg.articles.get(i) == selArt) {
                selArticleIndex = i;
                break;
            }
        }

        // Collapses the previously selected group before switching, so only the new group stays
        // expanded.
        if (ressortAdapter.getSelectedGroup() != selGroupIndex) {
            ressortListView.collapseGroup(ressortAdapter.getSelectedGroup());
        }

        // The indicator counts articles in the selected group only. For example, selecting the
        // third article of a four-article ressort shows four dots with index 2 marked; it is
        // rebuilt only when the count changes.
        if (pageIndicator == null || pageIndicator.getCount() != rg.articles.size()) {
            pageIndicator = new PageIndicator(pageIndicatorContainer, this, rg.articles.size());
        }
        pageIndicator.select(selArticleIndex, false);
        ressortAdapter.setSelectedGroup(selGroupIndex);
        // The group scroll is queued on the UI thread now, while the article scroll inside the
        // group is posted 500 ms later.
        runOnUiThread(new ScrollRessortRunnable(this, selGroupIndex));
        ressortListView.postDelayed(new ScrollArticleRunnable(this, selArticleIndex, selGroupIndex), 500);
        ressortAdapter.notifyDataSetChanged();
    }

    private void loadArticles() {
        // With no article and no positive index yet, the first media item seeds the search below.
        if (currentArticle == null && currentArticleIndex <= 0) {
            currentArticle = (Article) getMediaItems().get(0);
        }

        // articleList is shared with the pager and article adapters, so it is cleared and refilled
        // in place rather than replaced.
        articleList.clear();
        articleGroups = new ArrayList<RessortGroup>();
        // The map finds a group by name; articleGroups keeps their order of first appearance.
        Hashtable<String, RessortGroup> ressortMap = new Hashtable<String, RessortGroup>();
        int n = PdfReaderActivity.getPages().length;  // nr of pages
        for (int i = 0; i < n; i++) {
            List<MediaItem> l = PdfReaderActivity.getMediaForPage(i);
            if (l != null) {
                for (MediaItem m : l) {
                    if (m instanceof Article) {
                        Article article = (Article) m;
                        JSONObject json = article.getJson();
                        String body = json.optString("body", "");
                        // Articles with an empty or missing body are skipped, so they appear in
                        // neither the ressort list nor the pager.
                        if (body.isEmpty()) {
                            continue;
                        }
                        String ressortName = getRessortName(article);
                        RessortGroup rs = ressortMap.get(ressortName);
                        if (rs == null) {
                            // A new group is created holding the article that first named the
                            // ressort; later articles of that ressort are appended.
                            rs = new RessortGroup(this, ressortName, article);
                            ressortMap.put(ressortName, rs);
                            articleGroups.add(rs);
                        } else {
                            rs.articles.add(article);
                        }
                    }
                }
            }
        }

        // Flattens the groups into articleList, so pager order follows ressort order. For example,
        // page 0 with A (Sport) and B (Local), then page 1 with C (Sport), gives groups Sport [A,
        // C] and Local [B], and the list A, C, B.
        for (int groupIndex = 0; groupIndex < articleGroups.size(); groupIndex++) {
            RessortGroup rs = articleGroups.get(groupIndex);
            for (int i = 0; i < rs.articles.size(); i++) {
                Article article = rs.articles.get(i);
                articleList.add(article);

                if (currentArticle != null) {
                    // Matches on page index and article id, then swaps in the list's own instance
                    // and records its position, so the pager opens on the same article after
                    // regrouping.
                    if (article.getPageIndex() == currentArticle.getPageIndex() && article.getArticleId().equals(currentArticle.getArticleId())) {
                        currentArticle = article;
                        currentArticleIndex = articleList.indexOf(article);
                    }
                }
            }

            // The fallback by index waits for the last group, so the index can reach every article.
            if (currentArticle == null && groupIndex == articleGroups.size() - 1) {
                try {
                    // An index beyond the list makes get throw, and the first media item is used
                    // instead.
                    currentArticle = (Article) articleList.get(currentArticleIndex);
                } catch (Exception ex) {
                    currentArticle = (Article) getMediaItems().get(0);
                }
            }
        }

        // The same adapter serves as both child and group click listener for the expandable list.
        ressortAdapter = new RessortAdapter(this, articleGroups);
        ressortListView.setAdapter(ressortAdapter);
        ressortListView.setOnChildClickListener(ressortAdapter);
        ressortListView.setOnGroupClickListener(ressortAdapter);

        // Selection runs after the adapter is set, because selectArticle reads and updates
        // ressortAdapter.
        selectArticle(currentArticle);

        // Tells the pager that articleList was refilled.
        articlePagerAdapter.notifyDataSetChanged();
    }

    private void toggleRessortPanel() {
        // Hiding uses INVISIBLE rather than GONE. Opening marks the adapter open and re-selects
        // the current article, so the list expands and scrolls to it.
        if (ressortContainer.getVisibility() == View.VISIBLE) {
            ressortContainer.setVisibility(View.INVISIBLE);
            ressortToggleButton.setActivated(false);
        } else {
            ressortAdapter.setOpen(true);
            ressortContainer.setVisibility(View.VISIBLE);
            ressortToggleButton.setActivated(true);
            selectArticle(currentArticle);
        }
    }

    @Override
    protected final void readIntentExtras() {
        super.readIntentExtras();
        documentName = getIntent().getStringExtra("extra_pdf_document_name");
        groupName = getIntent().getStringExtra("extra_pdf_group_name");
        coverUrl = getIntent().getStringExtra("extra_pdf_cover_url");
        coverTag = getIntent().getStringExtra("extra_pdf_cover_tag");
    }


    /**
     * Fourteen size labels; index 2 is "100%". The font size is applied here, before any views
     * exist.
     */
    public PdfAVActivity() {
        super();
        fontSizeLabels = new String[]{"73%", "86%", "100%", "113%", "126%", "140%", "153%", "166%", "180%", "193%", "206%", "220%", "233%", "246%"};
        fontSizeIndex = 2;
        applyFontSize(fontSizeIndex);
    }

    private void hideMoreToolbar() {
        moreButton.setActivated(false);
        moreToolbar.setVisibility(View.GONE);
    }


    @Override
    protected final int getFontSizeIndex() {
        int idx = 2;
        try {
            // Reads the "pdfAvFontSize" preference. When the key is missing the default is 14 / 2
            // = 7, which is "166%". If reading throws, 2 ("100%") is returned instead.
            idx = getSharedPreferences("pdfAV", Context.MODE_PRIVATE).getInt("pdfAvFontSize", fontSizeLabels.length / 2);
        } catch (Throwable t) {
        }
        return idx;
    }


    @Override
    protected final void addExtras(Intent i) {
        // Mirrors readIntentExtras so the four extras round-trip through any intent the base class
        // fills.
        super.addExtras(i);
        i.putExtra("extra_pdf_document_name", documentName);
        i.putExtra("extra_pdf_group_name", groupName);
        i.putExtra("extra_pdf_cover_url", coverUrl);
        i.putExtra("extra_pdf_cover_tag", coverTag);
    }

    /**
     * Created at construction with this activity; setupViews hands it to AudioHelper.connect, and
     * onMediaControllerConnected replays the current state into it.
     */
    private MediaControllerCompat.Callback mediaCallback = new MediaCallback(this);

    // --------------------------------------------------------------
    // OVERRIDE REGION
    // --------------------------------------------------------------

    @Override
    protected final void setupViews(Bundle savedInstanceState) {

        // Locks portrait before the base setup runs, when the app is set to portrait only.
        if (MMApp.get().isPortraitOnly()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.setupViews(savedInstanceState);

        // setup new things from this activity

        backButton = findViewById(R.id.pdfArticleBackButton);
        backButton.setOnClickListener(this);

        shareDateFormat = new SimpleDateFormat(getString(R.string.avShareDateFormat));

        viewPager = findViewById(R.id.pdfArticleViewPager);

        printButton = findViewById(R.id.pdfOverlayPrintOptionBtn);
        // On devices without print support the print button is hidden rather than left inactive.
        if (PdfPrinter.isSupported()) {
            printButton.setOnClickListener(this);
        } else {
            printButton.setVisibility(View.GONE);
        }

        bookmarkButton = findViewById(R.id.pdfOverlayBookmarkBtn);
        bookmarkButton.setOnClickListener(this);

        shareButton = findViewById(R.id.pdfOverlayShareBtn);
        shareButton.setOnClickListener(this);

        fontMaxButton = findViewById(R.id.pdfArticleFontMax);
        fontMinButton = findViewById(R.id.pdfArticleFontMin);
        // Disables the button at whichever end of the 14 sizes the stored index sits on; indexes
        // in between leave both enabled.
        if (getFontSizeIndex() == fontSizeLabels.length - 1) {
            fontMaxButton.setEnabled(false);
        } else if (getFontSizeIndex() == 0) {
            fontMinButton.setEnabled(false);
        }

        moreToolbar = findViewById(R.id.pdfArticleMoreToolbar);
        moreButton = findViewById(R.id.pdfArticleMoreBtn);
        moreButton.setOnClickListener(this);

        ressortContainer = findViewById(R.id.articleRessortContainer);
        ressortContainer.setOnClickListener(this);

        ressortToggleButton = findViewById(R.id.pdfArticleRessortToggleBtn);
        ressortToggleButton.setOnClickListener(this);

        ressortCoverImage = findViewById(R.id.articleRessortCoverImage);

        ressortListView = findViewById(R.id.articleRessortExpandableListView);

        // Loads the cover with the cache signature, then groups articles. loadArticles also
        // creates the page indicator used a few lines below.
        if (!skipRessortView) {
            com.bumptech.glide.Glide.with(this)
                    .load(coverUrl)
                    .signature(new com.bumptech.glide.signature.ObjectKey(coverTag))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(ressortCoverImage);

            loadArticles();
        } else {
            ressortToggleButton.setVisibility(View.GONE);
        }

        speechPlayButton = findViewById(R.id.pdfOverlaySpeechPlayBtn);
        speechPlayButton.setOnClickListener(this);

        speechPauseButton = findViewById(R.id.pdfOverlaySpeechPauseBtn);
        speechPauseButton.setOnClickListener(this);


        // With fewer than two articles the dots are hidden but keep their space.
        if (getArticleCount() < 2) {
            pageIndicator.setIndicatorVisibility(View.INVISIBLE);
        }

        // Runs the selection logic once for the starting article, so tracking, the ressort list
        // and the speech buttons match the first page.
        onPageSelected(currentArticleIndex);

        // Obtain the FirebaseAnalytics instance.

        try {
            // Any failure in Firebase setup is ignored, and tracking may then stay uninitialized.
            com.google.firebase.FirebaseApp.initializeApp(this, com.google.firebase.FirebaseOptions.fromResource(this));
            Tracker.init(this, FirebaseAnalytics.getInstance(this));
        } catch (Exception ex) {
        }

        // Binds to MMMediaBrowserService; this activity gets the controller connection and
        // mediaCallback gets playback updates.
        AudioHelper.connect(this, savedInstanceState, MMMediaBrowserService.class, this, mediaCallback);
    }


    @Override
    public final void onPageSelected(int currentPdfPageIdx) {
        // The index is a position in articleList, not a PDF page number, despite the parameter
        // name.
        super.onPageSelected(currentPdfPageIdx);

        new ArticleSelectTask(this)
                .execute(currentPdfPageIdx);

        String t = null;
        if (articleList != null) {
            Article m = (Article) articleList.get(currentPdfPageIdx);
            JSONObject obj = m.getJson();
            // The title is stripped of HTML before it is used as the tracked screen name
            // "ArticleView - <title>".
            t = android.text.Html.fromHtml(obj.optString("title", "")).toString();
            currentArticle = (Article) articleList.get(currentPdfPageIdx);
            selectArticle(currentArticle);
        }

        // Stored even when articleList is null, so onSaveInstanceState and later lookups keep the
        // pager position.
        currentArticleIndex = currentPdfPageIdx;

        if (t != null) {
            Tracker.trackScreen(this, "ArticleView - " + t);
        }

        // The new article may or may not have audio, so the play and pause buttons are
        // re-evaluated.
        updateSpeechButtons();
    }

    @Override
    public final PdfAdapter createPdfAdapter() {
        return new PdfArticleAdapter();
    }

    @Override
    public final PageAdapter createPageViewAdapter() {
        return new PageViewAdapter(this, getSupportFragmentManager());
    }

    @Override
    public final ArticleAdapter getArticleAdapter() {
        if (articleAdapter == null) {
            articleAdapter = new DocumentArticleAdapter(articleList, getDocumentId());
        }
        return articleAdapter;
    }

    /**
     * Finds the article by identity and moves the pager only if it is in articleList; the field is
     * set either way.
     */
    public final void setCurrentArticle(Article currentArticle) {

        int selected = -1;
        for (int i = 0; i < articleList.size(); i++) {
            if (articleList.get(i) == currentArticle) {
                selected = i;
                break;
            }
        }
        if (selected >= 0) {
            articlePager.setCurrentItem(selected);
        }

        this.currentArticle = currentArticle;

        // Choosing an article while the ressort panel is open closes the panel through the toggle.
        if (ressortContainer.getVisibility() == View.VISIBLE) {
            toggleRessortPanel();
        }
    }

    public final Article getCurrentArticle() {
        return currentArticle;
    }

    // AUDIO

    List<AudioContent> audioContents = null;
    AudioContent currentAudioContent = null;
    /**
     * Starts as STATE_NONE, so the pause button stays hidden until a playing state is reported for
     * matching content.
     */
    int audioState = PlaybackStateCompat.STATE_NONE;

    @Override
    public final synchronized void setAudioContents(List<AudioContent> audioContents) {
        this.audioContents = audioContents;
        updateSpeechButtons();
    }

    @Override
    public final void onMediaControllerConnected(MediaControllerCompat controller) {
        // Replays the controller's current state and metadata into the callback, so playback
        // already running shows correctly.
        mediaCallback.onPlaybackStateChanged(controller.getPlaybackState());
        mediaCallback.onMetadataChanged(controller.getMetadata());

        updateSpeechButtons();
    }

    /**
     * Picks the first audio content matching the current article's id. Without a match, play is
     * greyed and disabled and pause is hidden. With a match, pause shows only while that same
     * content is playing; otherwise play shows in its active color.
     */
    final synchronized void updateSpeechButtons() {

        AudioContent content = null;

        if (audioContents != null && audioContents.size() > 0 && currentArticle != null && currentArticle.getArticleId() != null) {
            for (AudioContent c : audioContents) {
                if (c.matches(currentArticle.getArticleId())) {
                    content = c;
                    break;
                }
            }
        }

        if (content != null) {
            speechPlayButton.setEnabled(true);
            speechPlayButton.setColorFilter(ContextCompat.getColor(this, R.color.pdfOverlaySpeechPlayBtn));
            speechPauseButton.setEnabled(true);

            if (currentAudioContent != null && content.matches(currentAudioContent.getId()) && audioState == PlaybackStateCompat.STATE_PLAYING) {
                speechPlayButton.setVisibility(View.INVISIBLE);
                speechPauseButton.setVisibility(View.VISIBLE);
            } else {
                speechPlayButton.setVisibility(View.VISIBLE);
                speechPauseButton.setVisibility(View.INVISIBLE);
            }
        } else {
            speechPlayButton.setVisibility(View.VISIBLE);
            speechPlayButton.setColorFilter(ContextCompat.getColor(this, R.color.grey));
            speechPlayButton.setEnabled(false);

            speechPauseButton.setVisibility(View.INVISIBLE);
            speechPauseButton.setEnabled(false);
        }
    }

    // CLICK

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            hideMoreToolbar();
            onBackPressed();
        } else if (v == bookmarkButton) {

            hideMoreToolbar();

            // Bookmarks use the pager's current position. The button's activated state flips
            // first, so it reflects the choice before the background task ends.
            int currentPageIndex = viewPager.getCurrentItem();

            if (!bookmarkButton.isActivated()) {
                bookmarkButton.setActivated(true);
                new AddBookmarkTask(this).execute(currentPageIndex);
            } else {
                bookmarkButton.setActivated(false);
                new RemoveBookmarkTask(this).execute(currentPageIndex);
            }
        } else if (v == shareButton) {

            hideMoreToolbar();

            try {

                // The mail body joins topline, title, subtitle and teaser, each followed by two
                // <br/>. The body is then converted from HTML to text with its newlines turned
                // back into <br/>.
                int currentPdfIdx = viewPager.getCurrentItem();
                Article article = (Article) articleList.get(currentPdfIdx);

                String topline = TextUtil.clean(article.getJson().optString("topline", null));
                String title = TextUtil.clean(article.getJson().optString("title", null));
                String subtitle = TextUtil.clean(article.getJson().optString("subtitle", null));
                String teaser = TextUtil.clean(article.getJson().optString("teaser", null));
                String body = android.text.Html.fromHtml(article.getJson().optString("body", ""))
                        .toString()
                        .replaceAll("\n", "<br/>")
                        .trim();

                String articleContent = "";
                if (topline != null) {
                    articleContent += topline + "<br/><br/>";
                }
                if (title != null) {
                    articleContent += title + "<br/><br/>";
                }
                if (subtitle != null) {
                    articleContent += subtitle + "<br/><br/>";
                }
                if (teaser != null) {
                    articleContent += teaser + "<br/><br/>";
                }

                if (body != null) {
                    articleContent += body;
                }

                Date dt = getIssueDate();
                // A missing issue date leaves an empty date in the mail template.
                String dtStr = (dt != null) ? new SimpleDateFormat("dd.MM.yyyy").format(dt) : "";
                // Template arguments, in order: article content, document name, date and page
                // number.
                String txt = getString(R.string.avShareMailBodyTemplate, articleContent, documentName, dtStr, String.valueOf(article.getPageNumber()));
                getMediaManager().markShared(article);

                if (title != null) {
                    title = title.trim();
                }

                // A blank title falls back to the trimmed subtitle, or to "" when there is no
                // subtitle.
                if (title == null || title.length() == 0) {
                    if (subtitle != null) {
                        title = subtitle.trim();
                    } else {
                        title = "";
                    }
                }


                String subject = getString(R.string.avShareSubjectFormat, title).replace("\n", "").trim();
                ShareUtil.sendMail(this, subject, txt, null);
                Tracker.trackEvent("Artikel-Detail", "Sharing", title);

            } catch (Throwable t) {
                // Any failure while building or sending the mail shows the no-email-app dialog.
                showMessageDialog(0,
                        R.string.noEmailAppFound,
                        R.string.ok, null);
            }
        } else if (v == printButton) {
            hideMoreToolbar();

            try {
                // The print name is the title plus "_" and the date, with newlines removed and
                // spaces turned into underscores. For example, "City plans" becomes
                // "City_plans_<date>".
                int currentPageIndex = viewPager.getCurrentItem();
                Article article = (Article) articleList.get(currentPageIndex);

                String articleTitle = article.getField("title");

                Date dt = getIssueDate();
                if (dt != null) {
                    articleTitle += "_" + shareDateFormat.format(dt);
                }
                articleTitle = articleTitle.replace("\n", "").trim().replace(" ", "_").trim();

                PdfPrinter.print(articleTitle, this, currentArticlePage.getView());
                Tracker.trackEvent("Teilen (Drucken)", "pdf-edition", groupName);

            } catch (Throwable t) {
                // Print failures are only logged; no message is shown.
                t.printStackTrace();
            }

        } else if (v == speechPlayButton) {
            hideMoreToolbar();
            int currentPageIndex = viewPager.getCurrentItem();
            // Looks up audio for the article at the pager position, which can differ from
            // currentArticle.
            Article article = (Article) articleList.get(currentPageIndex);

            AudioContent content = null;

            if (audioContents != null && audioContents.size() > 0 && article != null && article.getArticleId() != null) {
                for (AudioContent c : audioContents) {
                    if (c.matches(article.getArticleId())) {
                        content = c;
                        break;
                    }
                }
            }

            // Start player
            ConnectionChecker connectionChecker = new ConnectionChecker(getApplicationContext());
            // On mobile data, playback is handed to a confirmation dialog that gets the playlist
            // and the matching article id, if any.
            if (connectionChecker.isOnMobileData()) {
                // Mobile data connection
                MobileDataUsageDialog d = new MobileDataUsageDialog();
                Bundle args = MMMediaBrowserService.createPlaylistBundle(audioContents, -2);
                if (content != null) {
                    args.putString("bundlePlayerMobileDataUsageArticleId", content.getId());
                }
                d.setArguments(args);
                d.show(getSupportFragmentManager(), "playerMobileDataUsageDialog");
            } else {
                // No mobile data
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
                // Otherwise playback starts only when a controller is connected and content
                // matched; if not, the tap does nothing.
                if (controller != null && content != null) {
                    Bundle args = MMMediaBrowserService.createPlaylistBundle(audioContents, -2);
                    controller.getTransportControls().playFromMediaId(content.getId(), args);
                }
            }


        } else if (v == speechPauseButton) {
            hideMoreToolbar();
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
            // Uses the controller without a null check, so a pause tap needs a connected
            // controller.
            controller.getTransportControls().pause();
        } else if (v == ressortToggleButton) {
            hideMoreToolbar();
            toggleRessortPanel();
        } else if (v == moreButton) {
            if (moreToolbar.getVisibility() == View.VISIBLE) {
                hideMoreToolbar();
            } else {
                moreButton.setActivated(true);
                moreToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler; it only hides the more toolbar.
     */
    public void layoutOnCloseMoreToolbar(View v) {
        hideMoreToolbar();
    }

    @Override
    public void layoutOnDecFontSize(View v) {
        // After the base lowers fontSizeIndex, the min button is disabled at index 0 and the max
        // button is re-enabled. The pager then redraws the pages at the new size.
        super.layoutOnDecFontSize(v);

        if (fontSizeIndex == 0) {
            fontMinButton.setEnabled(false);
        }

        if (!fontMaxButton.isEnabled()) {
            fontMaxButton.setEnabled(true);
        }

        articlePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void layoutOnIncFontSize(View v) {
        // After the base raises fontSizeIndex, the max button is disabled at the last index (13)
        // and the min button is re-enabled. The pager then redraws the pages.
        super.layoutOnIncFontSize(v);

        if (fontSizeIndex == fontSizeLabels.length - 1) {
            fontMaxButton.setEnabled(false);
        }

        if (!fontMinButton.isEnabled()) {
            fontMinButton.setEnabled(true);
        }

        articlePagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AudioHelper.onResume(this);

        // The receiver is built for this issue and document and listens for the audio content
        // broadcast; onPause unregisters it.
        audioReceiver = new P4PAudioContentReceiver(this, getIssueId(), getDocumentId());
        registerReceiver(audioReceiver, new IntentFilter("de.fnp.epaper.p4paudio.CONTENT_RECEIVED"));

        // Starts the media browser service with a get-items action for this document each time the
        // activity resumes.
        Intent i = new Intent(this, MMMediaBrowserService.class);
        i.setAction("de.fnp.epaper.p4pmediabrowser.action.GET_ITEMS");
        i.putExtra("documentId", getDocumentId());
        startService(i);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; pausing without a prior resume would leave
        // nothing to unregister.
        unregisterReceiver(audioReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        AudioHelper.onStop(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AudioHelper.onStart(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the pager position under "artIdx".
        state.putInt("artIdx", currentArticleIndex);
    }

    @Override
    public void onBackPressed() {
        Article article = currentArticle;
        if (article != null) {
            // The result code is the page index plus 1, so page 0 returns 1, which differs from
            // RESULT_CANCELED (0). No current article leaves the result unset.
            setResult(article.getPageIndex() + 1);
        }
        super.onBackPressed();
    }
}
