/*
 * Shows two push switches. The new-issue switch reads and writes a PushManager channel directly,
 * while the news switch mirrors PushSettings loaded through PushSettingsManager and is saved via
 * NewsSwitchListener. onResume starts the settings load and sets the new-issue switch.
 * onPushSettingsLoaded stores the settings, sets the news switch with its listener detached and
 * shows a dialog when the load failed. In onboarding mode the close button gives way to previous
 * and next navigation, and both mode flags survive state saves.
 */
package com.obnomex.munchenmerkur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.obnomex.p4p.push.PushSettings;
import com.obnomex.p4p.push.PushSettingsListener;
import com.obnomex.p4p.push.PushSettingsManager;
import com.obnomex.pushlib.PushManager;
import com.obnomex.util.gui.LoadingListener;

import de.fnp.epaper.R;

public final class PushSettingsFragment extends BaseFragment
implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
PushSettingsListener, LoadingListener {
    protected View closeButton;
    /**
     * Package-visible so NewsSwitchListener can read it. It is null until onPushSettingsLoaded
     * runs, and news switch changes are ignored while it is null.
     */
    PushSettings pushSettings;
    /**
     * Kept in a field so it can be detached and reattached around the programmatic setChecked in
     * onPushSettingsLoaded.
     */
    private CompoundButton.OnCheckedChangeListener newsListener;
    protected boolean isBoarding;
    protected boolean skippedRegions;
    protected View prevButton;
    protected View nextButton;
    protected SwitchCompat newsSwitch;
    protected SwitchCompat newIssueSwitch;
    private View loadingView;
    /**
     * Starts at 0. While it is positive, each onCheckedChanged call uses up one count instead of
     * acting.
     */
    protected int suppressCheckCount;

    public PushSettingsFragment() {
        super();
        this.isBoarding = false;
        this.skippedRegions = false;
        this.newsListener = new NewsSwitchListener(this);
        this.suppressCheckCount = 0;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The fragment is passed as both arguments; it implements PushSettingsListener and
        // LoadingListener.
        PushSettingsManager.getInstance().loadSettings(this, this);//hier werden push einstellungen geholt
        boolean checked = false;
        this.newIssueSwitch.setEnabled(true);
        // On the first resume of a view the listener is not attached yet, so this setChecked does
        // not reach onCheckedChanged.
        checked = PushManager.getInstance().getChannel(MMApp.get().getIssuePushChannel()).isEnabled();
        PushManager.getInstance().getChannel(MMApp.get().getNewsPushChannel()).isEnabled();
        this.newIssueSwitch.setChecked(checked);
        this.newIssueSwitch.setOnCheckedChangeListener(this);
        // The preference flag limits this block to the first run; commit writes it synchronously.
        if (!MMApp.getPrefs().getBoolean("shared_pref_InitialPushTracked", false)) {
            this.newIssueSwitch.isChecked();
            MMApp.getPrefsEditor().putBoolean("shared_pref_InitialPushTracked", true).commit();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Persists any channel change made through the new-issue switch.
        PushManager.getInstance().save();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.push_settings, container, false);
        this.closeButton = v.findViewById(R.id.closeBtn);
        this.nextButton = v.findViewById(R.id.push_btn_next);
        this.prevButton = v.findViewById(R.id.push_btn_prev);
        this.newIssueSwitch = v.findViewById(R.id.pushNewIssueSwitch);
        this.newsSwitch = v.findViewById(R.id.pushNewsSwitch);
        this.newsSwitch.setOnCheckedChangeListener(this.newsListener);
        // isBoarding is read only here, so setBoarding or onRestoreState must run before the view
        // is created.
        if (this.isBoarding) {
            this.closeButton.setVisibility(View.INVISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.prevButton.setVisibility(View.VISIBLE);
            this.nextButton.setOnClickListener(this);
            this.prevButton.setOnClickListener(this);
        } else {
            this.closeButton.setOnClickListener(this);
            this.closeButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.INVISIBLE);
            this.prevButton.setVisibility(View.INVISIBLE);
        }
        this.loadingView = v.findViewById(R.id.loadingView);
        return v;
    }

    /**
     * Returns this for chaining, for example with setSkippedRegions.
     */
    public final PushSettingsFragment setBoarding(boolean isBoarding) {
        this.isBoarding = isBoarding;
        return this;
    }

    @Override
    public final void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        if (bundle != null) {
            this.isBoarding = bundle.getBoolean("mIsBoarding", false);
            this.skippedRegions = bundle.getBoolean("mSkippedRegionsFragment", false);
        }
    }

    @Override
    public final void onPushSettingsLoaded(PushSettings state) {
        this.pushSettings = state;
        // Detaching first keeps the programmatic setChecked from saving the settings straight
        // back.
        this.newsSwitch.setOnCheckedChangeListener(null);
        // Only news state 1 checks the switch; any other value, including -1, leaves it off.
        this.newsSwitch.setChecked(state.getNewsState() == 1);
        this.newsSwitch.setOnCheckedChangeListener(this.newsListener);
        // A failed load shows the dialog only while attached to an activity. The dialog's listener
        // then decides whether the news switch stays enabled.
        if (state.isSuccessful()) return;
        if (getActivity() == null) return;
        ((MainActivity)getActivity()).showDialog(0, R.string.popPushSettingFailedOnConnection, 0, new PushFailureDialogListener(this, state));
    }

    public final PushSettingsFragment setSkippedRegions(boolean skippedRegions) {
        this.skippedRegions = skippedRegions;
        return this;
    }

    @Override
    public final void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("mIsBoarding", this.isBoarding);
        outState.putBoolean("mSkippedRegionsFragment", this.skippedRegions);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean check) {
        if (this.suppressCheckCount > 0) {
            --this.suppressCheckCount;
        } else if (this.newIssueSwitch == button) {
            // Only the new-issue switch carries this listener. Its change is written to the
            // PushManager channel and saved in onPause.
            PushManager.getInstance().getChannel(MMApp.get().getIssuePushChannel()).setEnabled(check);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == this.closeButton) {
            ((MainActivity)getActivity()).closeFragment();
        } else if (v == this.prevButton) {
            // Previous returns to region selection, or to onboarding page 0 when regions were
            // skipped. Next opens onboarding page 1 and marks onboarding done.
            if (!this.skippedRegions) {
                ((MainActivity)getActivity()).showRegionSelection(true);
            } else {
                ((MainActivity)getActivity()).showOnboarding(true, 0);
            }
        } else if (v == this.nextButton) {
            ((MainActivity)getActivity()).showOnboarding(true, 1);
            MMApp.setOnboardingDone(true);
        }
    }

    @Override
    public final void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }
}
