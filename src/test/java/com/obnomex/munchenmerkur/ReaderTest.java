/*
 * Robolectric tests of the page reader for issue 101 and of the article view it opens. setUp runs
 * AsyncTasks inline and copies the issue's articles.json into its download directory. It then
 * builds a reader with no article id and sends binds of the media browser service to one set-up
 * instance. Tests reach the article view through open, which taps an article link, builds the view
 * from the intent the reader started and delivers the service command the view started.
 */
package com.obnomex.munchenmerkur;

import static android.support.v4.media.session.PlaybackStateCompat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.media.session.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.obnomex.munchenmerkur.adapter.RessortAdapter;
import com.obnomex.munchenmerkur.audio.MMMediaBrowserService;
import com.obnomex.p4p.App;
import com.obnomex.p4p.media.Article;

import de.fnp.epaper.R;

import java.nio.file.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderTest.Session.class, ReaderTest.Controls.class})
public class ReaderTest {

    /** Robolectric has no session service: commands go to the session. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        /**
         * Static and shared by both shadows, so the callback set last by any session is the one
         * used. It is null until a session sets one, so a transport command before that throws
         * NullPointerException.
         */
        static MediaSession.Callback callback;

        @Implementation
        protected void setCallback(MediaSession.Callback c, Handler h) { callback = c; }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void playFromMediaId(String id, Bundle b) { Session.callback.onPlayFromMediaId(id, b); }

        @Implementation
        protected void pause() { Session.callback.onPause(); }
    }

    private PdfActivity reader;
    private MMMediaBrowserService service;
    // The intent the reader started for the article view, kept so a test can rebuild the view from
    // it or hand a result for it back to the reader.
    private Intent request;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a length of 1000 ms and no preparation delay, so playback
        // needs no real media file.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        App app = App.get();
        // The target is the directory of issue 101's download state, so the reader built next has
        // the articles without a download.
        var dir = app.getDownloadState(app.getAppData().getBuyOptions().getIssueById(101)).getDirectory().toPath();
        Files.copy(Paths.get("stubs/server/issues/101/articles.json"), Files.createDirectories(dir).resolve("articles.json"));
        reader = reader(null);
        service = Robolectric.setupService(MMMediaBrowserService.class);
        // Binding to this component with the media browser action yields this instance's binder. A
        // media browser in the article view therefore connects to the same service that open later
        // starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMMediaBrowserService.class),
                service.onBind(new Intent("android.media.browse.MediaBrowserService")));
    }

    private static PdfActivity reader(String articleId) {
        Intent i = PdfActivity.createIntent(App.get(), App.get().getAppData().getBuyOptions().getIssueById(101), articleId);
        return Robolectric.buildActivity(PdfActivity.class, i.putExtra("page", -1)).setup().get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps the article's link on page 1, opens the article view. */
    private PdfAVActivity open(String id) {
        // The page is the first child of the first fragment's view; its client returning true
        // means the article link was taken instead of loaded.
        WebView page = (WebView) ((ViewGroup) reader.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "article:" + id));
        request = shadowOf(reader).getNextStartedActivity();
        PdfAVActivity v = Robolectric.buildActivity(PdfAVActivity.class, request).setup().get();
        // Started services are only recorded, so the view's service intent is delivered here by
        // hand with start id 1 before the main looper drains.
        service.onStartCommand(shadowOf(App.get()).getNextStartedService(), 0, 1);
        idle();
        return v;
    }

    private static RessortAdapter panel(PdfAVActivity v) {
        return (RessortAdapter) v.ressortListView.getExpandableListAdapter();
    }

    @Test
    public void readsArticlesAndGoesBackToTheLastOnesPage() {
        // Later steps show pager item 1 is 101-5 and item 4 is 101-4; 101-3 lies in group 1,
        // Lokales, and 101-4 in group 2, Sport.
        PdfAVActivity v = open("101-3");
        assertEquals("101-3", v.getCurrentArticle().getArticleId());
        assertEquals("Münchner Merkur", PdfAVActivity.documentName);
        assertEquals(1, panel(v).getSelectedGroup());
        v.viewPager.setCurrentItem(4);
        assertEquals(2, panel(v).getSelectedGroup());
        assertEquals(1, ((ViewGroup) v.findViewById(R.id.pdfArticlePageIndicator)).getChildCount());

        v.ressortToggleButton.performClick();
        assertEquals(View.VISIBLE, v.ressortContainer.getVisibility());
        BuyReadFragmentTest.until(() -> v.ressortCoverImage.getDrawable() != null);
        // Group 0, child 1 is 101-5, the second Politik article, which is pager item 1.
        panel(v).onChildClick(null, null, 0, 1, 0);
        assertEquals(1, v.viewPager.getCurrentItem());

        v.bookmarkButton.performClick();
        assertTrue(MMApp.get().tmgsEngine.getBookmarks().contains("Bürgermeisterwahl im März"));
        v.viewPager.setCurrentItem(0);
        idle();
        assertFalse(v.bookmarkButton.isActivated());
        v.viewPager.setCurrentItem(1);
        idle();
        assertTrue(v.bookmarkButton.isActivated());
        v.bookmarkButton.performClick();
        assertFalse(MMApp.get().tmgsEngine.isBookmarked("101-5"));
        v.printButton.performClick();

        // Going back ends the view with result code 2. Handing that result to the reader with the
        // same request moves the reader's pager to item 1.
        v.onBackPressed();
        assertEquals(2, shadowOf(v).getResultCode());
        shadowOf(reader).receiveResult(request, 2, null);
        assertEquals(1, ((ViewPager) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
        v.viewPager.setCurrentItem(4);
        // A view rebuilt from the same request with saved state opens the saved item 4, 101-4, not
        // the request's 101-3.
        Bundle saved = new Bundle();
        v.onSaveInstanceState(saved);
        assertEquals("101-4", Robolectric.buildActivity(PdfAVActivity.class, request).setup(saved).get().getCurrentArticle().getArticleId());
    }

    @Test
    public void groupsArticlesWithBodyByRessortInOrderOfAppearance() {
        // Each group's name is followed by its article ids. The expected string thus shows
        // Politik, Lokales and Sport, with 101-5 placed after 101-1 under Politik rather than in
        // id order.
        RessortAdapter p = panel(open("101-1"));
        String s = "";
        for (int g = 0; g < p.getGroupCount(); g++) {
            s += p.getGroup(g).getName() + p.getGroup(g).articles.stream().map(Article::getArticleId).collect(Collectors.toList());
        }
        assertEquals("Politik[101-1, 101-5]Lokales[101-2, 101-3]Sport[101-4]", s);
    }

    @Test
    public void fontSizeStepsStopAtBothEndsAndAreKept() {
        PdfAVActivity v = open("101-1");
        // Seven smaller steps are allowed from the starting size; after the seventh the min button
        // is disabled.
        for (int i = 0; i < 7; i++) {
            assertTrue(v.fontMinButton.isEnabled());
            v.fontMinButton.performClick();
        }
        assertFalse(v.fontMinButton.isEnabled());
        // Thirteen larger clicks are enough to reach the top, where max is disabled and the
        // article HTML carries 246%.
        for (int i = 0; i < 13; i++) {
            v.fontMaxButton.performClick();
        }
        assertFalse(v.fontMaxButton.isEnabled());
        assertTrue(v.fontMinButton.isEnabled());
        assertTrue(v.getArticleHtml(0).contains("font-size:246%"));
        // A newly opened view starts with max disabled, so the top size is kept across views.
        assertFalse(open("101-2").fontMaxButton.isEnabled());
    }

    private static String share(PdfAVActivity v) {
        v.shareButton.performClick();
        return shadowOf(v).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void shareSubjectIsTitleElseSubtitleElseEmpty() throws Exception {
        PdfAVActivity v = open("101-1");
        var a = v.getCurrentArticle().getJson();
        // The subject is the document name, a colon and the title; sharing also sets 101-1 to true
        // in the preferences file named shared.
        assertEquals("Münchner Merkur: Neuer Haushalt beschlossen", share(v));
        assertTrue(App.get().getSharedPreferences("shared", 0).getBoolean("101-1", false));
        // A title of only a space falls back to the subtitle; with no subtitle, nothing follows
        // the colon.
        a.put("title", " ");
        assertEquals("Münchner Merkur: Mehr Geld für Schulen", share(v));
        a.remove("subtitle");
        assertEquals("Münchner Merkur:", share(v));
        // With activity checks on, nothing resolves the share intent, so starting it fails and the
        // no-email-app dialog shows.
        shadowOf(App.get()).checkActivities(true);
        v.shareButton.performClick();
        assertEquals(v.getString(R.string.noEmailAppFound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void handleUrlOpensArticleLinksOnly() {
        assertFalse(reader.handleUrl("https://example.org/"));
        assertFalse(reader.handleUrl("article:999"));
        assertTrue(reader.handleUrl("article:101-5"));
        // 101-5 opens at media index 1, and a reader built for 101-4 starts the view with raw page
        // index 1.
        assertEquals(1, shadowOf(reader).getNextStartedActivity().getIntExtra("pdfSelectedMediaIdx", -1));
        assertEquals(1, shadowOf(reader("101-4")).getNextStartedActivity().getIntExtra("pdfRawPageIdx", -1));
    }

    private static ColorFilter filter(Context c, int color) {
        return new PorterDuffColorFilter(c.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void speechPlaysArticlesWithAudioThroughTheServiceAskingFirstOnMobileData() {
        PdfAVActivity v = open("101-3");
        assertFalse(v.speechPlayButton.isEnabled());
        assertEquals(filter(v, R.color.grey), v.speechPlayButton.getColorFilter());
        v.viewPager.setCurrentItem(0);
        assertTrue(v.speechPlayButton.isEnabled());
        assertEquals(filter(v, R.color.pdfOverlaySpeechPlayBtn), v.speechPlayButton.getColorFilter());
        // Robolectric's default active network is mobile, so each play click shows the dialog:
        // cancel leaves playback stopped, and OK then plays.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertNotEquals(STATE_PLAYING, v.audioState);
            v.speechPlayButton.performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals(View.VISIBLE, v.speechPauseButton.getVisibility());
        v.speechPauseButton.performClick();
        idle();
        assertEquals(STATE_PAUSED, v.audioState);
        // With Wi-Fi as the active network, play starts without any dialog.
        shadowOf(v.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        v.speechPlayButton.performClick();
        idle();
        assertEquals(STATE_PLAYING, v.audioState);
    }
}
