// Stand-in for the maker's bookmarks screen (TMGS): the prepared bookmarks' titles, one line each.
package com.obnomex.p4p.tmgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnomex.munchenmerkur.MMApp;

import de.fnp.epaper.R;

public class TMGSBookmarksFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (String title : MMApp.get().tmgsEngine.getBookmarks()) {
            TextView t = new TextView(getContext());
            t.setText(title);
            t.setPadding(24, 16, 24, 16);
            list.addView(t);
        }
        if (list.getChildCount() == 0) {
            TextView t = new TextView(getContext());
            t.setText(R.string.bookmarks_empty);
            list.addView(t);
        }
        return list;
    }
}
