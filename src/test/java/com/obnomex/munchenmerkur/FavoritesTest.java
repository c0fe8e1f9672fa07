/*
 * Robolectric tests for the downloads and supplements lists on the favorites screen. Each test
 * starts on the "Meine Ausgaben" tab and reaches rows through their view holders. It sets download
 * states directly or starts real downloads, then waits in looper rounds for the rows to show
 * progress, size, download and free marks. Delete mode is a two-tap flow around a row selection.
 * Holding the document store's monitor keeps a download from completing.
 */
package com.obnomex.munchenmerkur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.p4p.App;
import com.obnomex.p4p.model.Document;

import de.fnp.epaper.R;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class FavoritesTest {

    ActivityController<MainActivity> c;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        MMApp.setOnboardingDone(true);
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        tap(v(R.id.favTabMeineAusgaben));
    }

    void until(BooleanSupplier done) throws Exception {
        // Always runs at least one round, even when done is already true, so tap uses it as a
        // single settle step.
        for (int i = 0; i < 200 && (i == 0 || !done.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    View v(int id) {
        return a.findViewById(id);
    }

    void tap(View v) throws Exception {
        v.performClick();
        until(() -> true);
    }

    void tap(int row) throws Exception {
        tap(row(row).itemView);
    }

    DownloadItemHolder row(int i) {
        // Returns null when the position has no laid-out holder.
        return (DownloadItemHolder) ((RecyclerView) v(R.id.downloadsList)).findViewHolderForAdapterPosition(i);
    }

    String text(View v) {
        return "" + ((TextView) v).getText();
    }

    int opened() {
        // Reads issueId from the next started activity, or 0 when the extra is absent.
        return shadowOf(a).getNextStartedActivity().getIntExtra("issueId", 0);
    }

    void delete(int i) throws Exception {
        // The first delete tap enters delete mode, the row tap marks the row, and the second
        // delete tap removes the marked download.
        tap(v(R.id.downloadsDeleteBtn));
        tap(i);
        tap(v(R.id.downloadsDeleteBtn));
        // A deleted row loses its size text and shows the free mark again.
        until(() -> !row(i).docSizeText.isShown() && row(i).freeMark.isShown());
    }

    @Test
    public void userRunsTheLists() throws Exception {
        // Holding the store keeps the download from finishing.
        synchronized (App.get().getDocumentStore()) {
            tap(2);
            // The download reaches 100 % but cannot finish while the store is held.
            until(() -> text(row(2).progressText).equals("100 %"));
        }
        // After release, the row shows its size, read in MB.
        until(() -> !row(2).downloadLayer.isShown() && text(row(2).docSizeText).equals("1,5 MB"));
        tap(1);
        // Tapping a row that is not downloaded opens the buy screen in mode 1.
        assertEquals(1, ((BuyReadFragment) a.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).getArguments().getInt("buyArgModeKey"));
        a.onBackPressed();
        tap(v(R.id.favTabBeilagen));
        synchronized (App.get().getDocumentStore()) {
            // The supplement download starts under the lock, and switching tabs happens before it
            // completes.
            tap(0);
            tap(v(R.id.favTabMeineAusgaben));
        }
        delete(2);
        tap(v(R.id.favTabBeilagen));
        until(() -> row(0).docSizeText.isShown());
        delete(0);
        // With no active network, a tap shows the offline dialog, and the row stays at status 0.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(0);
        assertEquals(a.getString(R.string.offline), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertEquals(0, row(0).downloadState.getStatus());
    }

    @Test
    public void rowsAndDeleteMarks() throws Exception {
        DownloadItemHolder r = row(0);
        // A fresh row shows no download layer, no marks and no size.
        assertFalse(r.downloadLayer.isShown() || r.downloadMark.isShown() || r.docSizeText.isShown() || r.freeMark.isShown());
        r.downloadState.update(1, 0);
        until(() -> r.downloadLayer.isShown() && text(r.progressText).equals("0 %"));
        r.downloadState.update(2, 250);
        // Progress is out of 1000, so 250 shows as "25 %".
        until(() -> r.progressBar.getProgress() == 250 && text(r.progressText).equals("25 %"));
        r.downloadState.update(3, 1000);
        until(() -> r.downloadMark.isShown() && !r.downloadLayer.isShown() && text(r.docSizeText).equals("2,3 MB"));
        row(2).downloadState.update(3, 1000);
        // A completed row 2 shows its size but neither mark.
        until(() -> row(2).docSizeText.isShown() && !row(2).freeMark.isShown() && !row(2).downloadMark.isShown());
        tap(v(R.id.downloadsDeleteBtn));
        tap(1);
        tap(2);
        // In delete mode row 1 gets no delete mark, while tapping row 2 toggles its mark on and
        // then off.
        assertFalse(row(1).deleteMark.isShown() || row(1).deleteMark.isActivated());
        assertTrue(row(2).deleteMark.isActivated());
        tap(2);
        assertFalse(row(2).deleteMark.isActivated());
    }

    @Test
    public void tapOnDownloaded() throws Exception {
        // Giving row 0's issue a downloaded supplement makes its tap offer a choice dialog.
        App.get().getDownloadState(MMApp.get().getSupplements(row(0).issue).get(0)).update(3, 1000);
        row(0).downloadState.update(3, 1000);
        row(2).downloadState.update(3, 1000);
        tap(2);
        assertEquals(103, opened());
        tap(0);
        // The second choice opens the supplement, id 201.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals(201, opened());
        until(() -> row(1).thumbRequest.getBitmap() != null);
        row(1).coverImage.setAlpha(0f);
        // Rebinding a row whose thumbnail is already loaded sets the cover straight back to full
        // alpha.
        row(1).bind(row(1).item);
        assertEquals(1, row(1).coverImage.getAlpha(), 0);
        Document d = new Document(new JSONObject("{id:9,modified:'2026-12-01',date:'2026-12-01'}"));
        App.get().getDownloadState(d).update(3, 1000);
        // Binding a document that is not in the list still opens it by its own id.
        row(0).bind(d);
        tap(0);
        assertEquals(9, opened());
        c.pause().resume();
        // After pause and resume, the screen shows the bookmarks tab and no downloads list.
        until(() -> v(R.id.downloadsList) == null && v(R.id.favTabBookmarks).isActivated());
    }
}
