package com.obnomex.munchenmerkur;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnomex.p4p.model.Document;
import com.obnomex.p4p.model.Issue;

import de.fnp.epaper.R;

/**
 * The start: one container for the screens. The first start walks through onboarding, later
 * starts show the favorites; the screens ask this activity to navigate.
 */
public class MainActivity extends AppCompatActivity {

    private FavoritesFragment favorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // After recreation the fragment manager restores the shown screen, so none is added again.
        if (savedInstanceState == null) {
            if (MMApp.isOnboardingDone()) {
                showHome();
            } else {
                showOnboarding(false, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This tells the push service whether this activity is in the foreground.
        GCMIntentService.setActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCMIntentService.setActive(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.push_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu holds one item, so any selection opens the push settings.
        showPushSettings(false, false);
        return true;
    }

    /** Shows the screen in the container, after pending changes; a stacked one goes back to the screen before. */
    private void show(Fragment f, boolean stacked) {
        FragmentManager fm = getSupportFragmentManager();
        // Queued transactions run first, so the pop and the replace below see them.
        fm.executePendingTransactions();
        if (stacked) {
            fm.beginTransaction().replace(R.id.mainContainer, f).addToBackStack(null).commit();
        } else {
            // A top-level screen clears the whole back stack, so back does not return to the
            // screens before it.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.mainContainer, f).commit();
        }
    }

    void showHome() {
        show(new FavoritesFragment(), false);
    }

    public void closeFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public void attachFavoritesFragment(final FavoritesFragment f) {
        favorites = f;
    }

    public void showFavTab(FavTab tab) {
        // The array is indexed by FavTab ordinal, so the bookmarks tab at index 3 is never
        // activated here.
        TextView[] tabs = {favorites.meineAusgabenTab, favorites.beilagenTab, favorites.prospektTab, favorites.bookmarksTab};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setActivated(i == tab.ordinal());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.p4p_tmgs_bookmarks_fragment, DownloadListFragment.create(tab)).commit();
    }

    public void showOnboarding(boolean boarding, int page) {
        show(OnboardingFragment.create(page), false);
    }

    public void showRegionSelection(boolean boarding) {
        show(OnboardingFragment.create(OnboardingFragment.REGIONS), false);
    }

    void showPushSettings(boolean boarding, boolean skippedRegions) {
        // During onboarding the settings replace the screen; from the menu they are stacked, so
        // back returns.
        show(new PushSettingsFragment().setBoarding(boarding).setSkippedRegions(skippedRegions), !boarding);
    }

    /** A title or button of 0 means none; the button defaults to OK. */
    public void showDialog(int title, int message, int button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(button == 0 ? R.string.ok : button, listener);
        if (title != 0) {
            b.setTitle(title);
        }
        b.show();
    }

    /** The info pages ship as strings named info_ and the page's name. */
    public void showInfoPage(String name) {
        // getIdentifier yields 0 when no string of that name exists.
        showDialog(0, getResources().getIdentifier("info_" + name, "string", getPackageName()), 0, null);
    }

    /** Sign-in is not available here; the user stays logged out. */
    public void showLogin(boolean fromMenu) {
        showDialog(0, R.string.login_unavailable, 0, null);
    }

    /** Tells the user when there is no connection, and then returns true. */
    public boolean handleOffline() {
        // No active network counts as offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return false;
        }
        showDialog(0, R.string.offline, 0, null);
        return true;
    }

    public void openBuyScreen(Issue issue, String articleId, int mode) {
        BuyReadFragment f = new BuyReadFragment();
        Bundle args = new Bundle();
        args.putInt("buyArgMainIssueId", issue.getId());
        args.putInt("buyArgModeKey", mode);
        args.putString("buyArgArticleStringId", articleId);
        f.setArguments(args);
        show(f, true);
    }

    public void requestAccess(Document document, String articleId, int mode) {
        // The document must be an Issue.
        openBuyScreen((Issue) document, articleId, mode);
    }

    /** Opens a downloaded document in the reader; page -1 is the first page. */
    public void openDocument(Document document, int page, boolean fromPush) {
        startActivity(PdfActivity.createIntent(this, document, null).putExtra("page", page));
    }
}
