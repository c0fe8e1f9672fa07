/*
 * Builds each onboarding step in code as a vertical list: the page's text from the
 * onboarding_pages array, then buttons. The region step offers one button per region, which stores
 * that region and moves on to push settings. Every other step has a single next button that leads
 * home from page 1, and otherwise to the region step when there is more than one region, or
 * straight to push settings.
 */
package com.obnomex.munchenmerkur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.p4p.model.Publication;

import de.fnp.epaper.R;

/**
 * A step of the first start: the welcome page (0), the last page (1) or the choice of region.
 */
public final class OnboardingFragment extends BaseFragment {

    /**
     * Also the index of the region step's text, so onboarding_pages needs at least three entries.
     */
    static final int REGIONS = 2;

    static OnboardingFragment create(int page) {
        OnboardingFragment f = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        f.setArguments(args);
        return f;
    }

    private void addButton(LinearLayout page, CharSequence text, View.OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        page.addView(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity main = (MainActivity) getActivity();
        final int page = getArguments().getInt("page");
        LinearLayout v = new LinearLayout(getContext());
        v.setOrientation(LinearLayout.VERTICAL);
        v.setPadding(48, 48, 48, 48);
        TextView text = new TextView(getContext());
        text.setText(getResources().getStringArray(R.array.onboarding_pages)[page]);
        text.setTextSize(20);
        v.addView(text);
        if (page == REGIONS) {
            for (final Publication region : MMApp.get().getRegions()) {
                addButton(v, region.getRegionName(), b -> {
                    MMApp.get().setRegion(region);
                    main.showPushSettings(true, false);
                });
            }
        } else {
            addButton(v, getString(R.string.next), b -> {
                if (page == 1) {
                    // Page 1 ends onboarding by showing home.
                    main.showHome();
                } else if (MMApp.get().getRegions().size() > 1) {
                    main.showRegionSelection(true);
                } else {
                    // With only one region the choice is skipped, and the true argument tells push
                    // settings so.
                    main.showPushSettings(true, true);
                }
            });
        }
        return v;
    }
}
