/*
 * Shows a favorites screen with four tabs. onResume always marks the bookmarks tab active and puts
 * the bookmarks fragment into its container, while clicks on the other three tabs are handed to
 * the hosting MainActivity to switch tab. The fragment registers itself with the host in
 * onCreateView, so the host must be a MainActivity.
 */
package com.obnomex.munchenmerkur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.p4p.App;
import com.obnomex.p4p.tmgs.TMGSBookmarksFragment;
import com.obnomex.p4p.tmgs.TMGSEngine;

import de.fnp.epaper.R;

public final class FavoritesFragment extends BaseFragment implements OnClickListener {

    protected TextView meineAusgabenTab;
    protected TextView beilagenTab;
    protected TextView bookmarksTab;
    protected TextView prospektTab;

    @Override
    public final void onResume() {
        super.onResume();
        // Without a session, tabs and content are left as they are.
        if (App.get().getSession() == null) {
            return;
        }

        // The current tab is fixed to bookmarks, so the checks below deactivate the other three
        // tabs.
        View currentTabView = bookmarksTab;

        if (currentTabView != meineAusgabenTab) {
            deactivate(meineAusgabenTab);
        }
        if (currentTabView != beilagenTab) {
            deactivate(beilagenTab);
        }
        if (currentTabView != bookmarksTab) {
            deactivate(bookmarksTab);
        }
        if (currentTabView != prospektTab) {
            deactivate(prospektTab);
        }

        // bookmarksTab is null when onResume runs before any view has been created.
        if (currentTabView != null) {
            currentTabView.setActivated(true);
        }
        showBookmarks();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fav_fragment, container, false);

        meineAusgabenTab = view.findViewById(R.id.favTabMeineAusgaben);
        meineAusgabenTab.setOnClickListener(this);
        beilagenTab = view.findViewById(R.id.favTabBeilagen);
        beilagenTab.setOnClickListener(this);
        bookmarksTab = view.findViewById(R.id.favTabBookmarks);
        bookmarksTab.setOnClickListener(this);
        prospektTab = view.findViewById(R.id.favTabProspekte);
        prospektTab.setOnClickListener(this);

        MainActivity host = (MainActivity) getActivity();
        host.attachFavoritesFragment(this);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // A click on the bookmarks tab falls through to the final branch and does nothing, because
        // its content is already shown.
        if (v == meineAusgabenTab) {
            ((MainActivity) getActivity()).showFavTab(FavTab.MEINE_AUSGABEN);
        } else if (v == beilagenTab) {
            ((MainActivity) getActivity()).showFavTab(FavTab.BEILAGEN);
        } else if (v == prospektTab) {
            ((MainActivity) getActivity()).showFavTab(FavTab.PROSPEKTE);
        } else {
            return;
        }
    }

    /**
     * Tolerates a null view, since the tab fields stay null until onCreateView runs.
     */
    private static void deactivate(View view) {
        if (view == null) {
            return;
        }
        view.setActivated(false);
    }

    @Override
    public final void showBookmarks() {
        TMGSEngine engine = MMApp.get().tmgsEngine;
        FragmentManager fragmentManager = getParentFragmentManager();

        // If the container already holds a TMGSBookmarksFragment, nothing is replaced.
        Fragment f = fragmentManager.findFragmentById(R.id.p4p_tmgs_bookmarks_fragment);

        if (!(f instanceof TMGSBookmarksFragment)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // A fragment already known to the activity under the tag is reused. prepareBookmarks
            // runs only when a new one has to be created.
            TMGSBookmarksFragment fragment = (TMGSBookmarksFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TMGSBookmarksFragment");
            if (fragment == null) {
                engine.prepareBookmarks();
                fragment = new TMGSBookmarksFragment();
            }
            // commit schedules the replacement, so the new fragment is attached later rather than
            // on return.
            transaction.replace(R.id.p4p_tmgs_bookmarks_fragment, fragment, "TMGSBookmarksFragment").commit();
        }
    }
}
