package com.obnomex.munchenmerkur;

import static android.support.v4.media.session.PlaybackStateCompat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.munchenmerkur.adapter.RessortAdapter;
import com.obnomex.munchenmerkur.audio.MMMediaBrowserService;
import com.obnomex.p4p.App;
import com.obnomex.p4p.media.Article;
import com.obnomex.p4p.model.Issue;

import de.fnp.epaper.R;

import java.io.File;
import java.nio.file.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderTest.Session.class, ReaderTest.Controls.class})
public class ReaderTest {

    /** Robolectric has no session service: a controller's commands go straight to the session. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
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

    private Issue issue;
    private PdfActivity reader;
    private MMMediaBrowserService service;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        issue = App.get().getAppData().getBuyOptions().getIssueById(101);
        File dir = App.get().getDownloadState(issue).getDirectory();
        dir.mkdirs();
        Files.copy(Paths.get("stubs/server/issues/101/articles.json"), dir.toPath().resolve("articles.json"));
        reader = Robolectric.buildActivity(PdfActivity.class, PdfActivity.createIntent(App.get(), issue, null).putExtra("page", -1)).setup().get();
        service = Robolectric.setupService(MMMediaBrowserService.class);
        shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(App.get(), MMMediaBrowserService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the article's link on the reader's first page and opens the article view it starts. */
    private PdfAVActivity open(String id) {
        WebView page = (WebView) ((ViewGroup) reader.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "article:" + id));
        request = shadowOf(reader).getNextStartedActivity();
        PdfAVActivity v = Robolectric.buildActivity(PdfAVActivity.class, request).setup().get();
        service.onStartCommand(shadowOf(App.get()).getNextStartedService(), 0, 1);
        idle();
        return v;
    }

    private static RessortAdapter panel(PdfAVActivity v) {
        return (RessortAdapter) v.ressortListView.getExpandableListAdapter();
    }

    @Test
    public void readsAnArticleFromItsPageAndGoesBackToThePageOfTheLastOne() {
        PdfAVActivity v = open("101-3");
        assertEquals("101-3", v.getCurrentArticle().getArticleId());
        assertEquals("Münchner Merkur", PdfAVActivity.documentName);
        ViewGroup dots = v.findViewById(R.id.pdfArticlePageIndicator);
        assertEquals(1, panel(v).getSelectedGroup());
        assertEquals(2, dots.getChildCount());
        v.viewPager.setCurrentItem(4);
        assertEquals(2, panel(v).getSelectedGroup());
        assertEquals(1, dots.getChildCount());

        v.ressortToggleButton.performClick();
        assertEquals(View.VISIBLE, v.ressortContainer.getVisibility());
        panel(v).onChildClick(null, null, 0, 1, 0);
        assertEquals("101-5", v.getCurrentArticle().getArticleId());
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, v.ressortContainer.getVisibility());

        View more = v.findViewById(R.id.pdfArticleMoreBtn);
        more.performClick();
        v.bookmarkButton.performClick();
        idle();
        assertTrue(MMApp.get().tmgsEngine.getBookmarks().contains("Bürgermeisterwahl im März"));
        v.viewPager.setCurrentItem(0);
        idle();
        assertFalse(v.bookmarkButton.isActivated());
        v.viewPager.setCurrentItem(1);
        idle();
        assertTrue(v.bookmarkButton.isActivated());
        v.bookmarkButton.performClick();
        assertFalse(MMApp.get().tmgsEngine.isBookmarked("101-5"));
        more.performClick();
        v.printButton.performClick();
        assertEquals(View.GONE, v.findViewById(R.id.pdfArticleMoreToolbar).getVisibility());

        v.onBackPressed();
        assertEquals(2, shadowOf(v).getResultCode());
        shadowOf(reader).receiveResult(request, 2, null);
        assertEquals(1, ((ViewPager) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
    }
}
