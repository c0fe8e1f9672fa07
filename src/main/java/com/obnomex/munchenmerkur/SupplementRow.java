/*
 * Inflates a supplement row for the buy screen, fills in the issue's name and asks the thumb
 * loader to put the cover into its image view.
 */
package com.obnomex.munchenmerkur;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.p4p.model.Issue;
import com.obnomex.util.thumbs.ThumbLoader;

import de.fnp.epaper.R;

/**
 * A supplement of the buy screen's issue: its cover and name.
 */
final class SupplementRow {

    ImageView cover;
    private final View view;

    SupplementRow(BuyReadFragment fragment, Issue issue) {
        view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.supplement_row, null);
        cover = view.findViewById(R.id.supplementCover);
        ((TextView) view.findViewById(R.id.supplementName)).setText(issue.getName());
        // The tag is the issue's last-modified time in milliseconds, so a changed issue gets a new
        // tag; the listener only returns true.
        ThumbLoader.getInstance().load(fragment.getActivity(), issue.getCoverUrl(true),
                Long.toString(issue.getLastModified().getTime()), cover, r -> true);
    }

    View getView() {
        return view;
    }
}
