/*
 * Robolectric tests for the buy and read screen inside MainActivity. Each test opens an issue
 * either from the downloads list or through openBuyScreen. It then compares the screen as one
 * string, made of the visible TextView texts in tree order, each prefixed with "|". Purchases are
 * scripted through PayLib. Holding the document store's monitor keeps a started download from
 * finishing, so the in-between state can be checked. Background work advances only through idle,
 * which sleeps briefly and then drains the main looper.
 */
package com.obnomex.munchenmerkur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.p4p.App;
import com.obnomex.p4p.model.Issue;
import com.obnomex.paylib.PayLib;

import de.fnp.epaper.R;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyReadFragmentTest {

    private MainActivity a;

    @Before
    public void setUp() {
        MMApp.setOnboardingDone(true);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // The 20 ms pause gives background threads time to post results before the main looper
        // runs them.
        LockSupport.parkNanos(20000000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier done) {
        // Waits at most 100 rounds of about 20 ms each, then fails if the condition still does not
        // hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    <T extends View> T view(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    Issue issue(int id) {
        return App.get().getAppData().getBuyOptions().getIssueById(id);
    }

    String screen() {
        return texts(view(R.id.mainContainer));
    }

    static String texts(View v) {
        // Hidden TextViews add nothing, so a group holding a visible "Zurück" and a hidden label
        // yields just "|Zurück".
        String s = v instanceof TextView && v.isShown() ? "|" + ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    String open(int id, String articleId, int mode) {
        // mode is passed through unchanged; the tests use 1 and 2.
        a.openBuyScreen(issue(id), articleId, mode);
        idle();
        return screen();
    }

    int depth() {
        // Counts fragment back-stack entries to show whether an open pushed a new screen.
        return a.getSupportFragmentManager().getBackStackEntryCount();
    }

    /** Taps the first row; the lock keeps the download unfinished. */
    void buy(boolean ok, Runnable during) {
        // Decides whether the next tap on a purchase row succeeds or fails.
        PayLib.setNextPurchaseSucceeds(ok);
        synchronized (App.get().getDocumentStore()) {
            ((ViewGroup) view(R.id.buyPurchaseOptionsContainer)).getChildAt(0).performClick();
            idle();
            // Runs while the lock is still held, so its checks see the state before the download
            // can finish; releasing the lock lets it complete.
            during.run();
        }
    }

    @Test
    public void buyAndRead() {
        click(R.id.favTabMeineAusgaben);
        ((ViewGroup) view(R.id.downloadsList)).getChildAt(0).performClick();
        idle();
        ImageView cover = view(R.id.mainCover);
        // Waits until the cover image has loaded before reading the screen.
        until(() -> cover.getDrawable().getIntrinsicWidth() > 0);
        String screen = screen();
        assertEquals("|Zurück|Ausgabe kaufen|München|12|Dezember|2026|Rätselspaß|Wohnen & Garten|Größe: 2,3 MB"
                + "|erscheint täglich|Diese Ausgabe: 1,99 EUR|Regionalausgabe: 1,49 EUR|Anmelden|Datenschutz", screen);

        TextView read = view(R.id.buyReadBtn);
        // A failed purchase must leave every text on the screen unchanged and grant no access.
        buy(false, () -> assertEquals(screen, screen()));
        assertFalse(App.get().getAccessManager().canAccess(issue(101)));
        buy(true, () -> {
            assertTrue(App.get().getAccessManager().canAccess(issue(101)));
            // Access is granted at once, but the read label is replaced by a loading text while
            // the download is held.
            assertTrue(screen().endsWith("täglich|Ausgabe wird geladen…|Datenschutz"));
            assertFalse(read.isEnabled());
            read.performClick();
            // The disabled read button starts no activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        });
        // Releasing the lock lets the download finish, which enables the button.
        until(read::isEnabled);
        assertTrue(screen().contains("|Ausgabe lesen|"));
        read.performClick();
        assertEquals(PdfActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsAndInfoTexts() {
        click(R.id.favTabMeineAusgaben);
        ((ViewGroup) view(R.id.downloadsList)).getChildAt(1).performClick();
        idle();
        // This issue offers no regional price, and a subscription row appears instead.
        assertTrue(screen().endsWith("|Diese Ausgabe: 1,99 EUR|Anmelden|Abonnement|Datenschutz"));
        click(R.id.buyPopupFakeAboBtn);
        assertTrue(screen().contains("|12|"));
        // Issue 201 is shown as a supplement and 301 under the prospectus heading, and issue 111
        // gets a different frequency text.
        assertTrue(open(201, null, 1).endsWith("|Beilage|Anmelden|Datenschutz"));
        assertTrue(open(301, null, 1).contains("|Prospekte|"));
        assertTrue(open(111, null, 1).contains("|erscheint 3-mal"));
        assertNotNull(MMApp.get().getFrequencyLabel(issue(102)));
    }

    @Test
    public void readModeAndArticle() {
        // Mode 2 on a paid issue that is not downloaded shows the loading state.
        assertTrue(open(101, null, 2).contains("|Ausgabe wird"));
        click(R.id.backBtn);
        assertEquals(0, depth());
        open(102, "102-2", 1);
        buy(true, () -> { });
        // Waits for download status 3 before checking that the reader was started on the requested
        // article.
        until(() -> App.get().getDownloadState(issue(102)).getStatus() == 3);
        idle();
        assertEquals("102-2", shadowOf(a).getNextStartedActivity().getStringExtra("articleId"));
        // Opening again in mode 2 stays at one back-stack entry, as it also does after the archive
        // preference is switched off.
        open(102, null, 2);
        assertEquals(1, depth());
        MMApp.getPrefsEditor().putBoolean("archiveEnabled", false).commit();
        open(101, null, 2);
        assertEquals(1, depth());
    }
}
