package com.obnomex.munchenmerkur;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: hooks for the bookmarks, the supplement covers and the screen's own
 * saved state, which is saved and restored with the fragment.
 */
public class BaseFragment extends Fragment {

    public void showBookmarks() {
    }

    public void resizeSupplementCovers() {
    }

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation, so onRestoreState must accept null.
        onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The subclass state is written after the fragment's standard state.
        onSaveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeSupplementCovers();
    }
}
