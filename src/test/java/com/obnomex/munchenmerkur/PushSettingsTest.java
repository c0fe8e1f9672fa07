/*
 * Robolectric tests for the onboarding flow and the push settings screen. Each test starts
 * MainActivity and finds the current fragment in the main container after idling, so pending
 * transactions have run. Buttons are located by their visible text through Ui.find. The tests
 * cover choosing a region, moving back and forth between screens, surviving recreation, and switch
 * changes reaching the channel preferences and the article push setting. A failed load must show a
 * dialog and disable the news switch.
 */
package com.obnomex.munchenmerkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.fnp.epaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.idle();
        return controller.get();
    }

    private Fragment screen() {
        // Idles first so a fragment changed by the last tap is the one returned.
        Ui.idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private void tap(String text) {
        // Fails with a null pointer if the current fragment has no view with that text.
        Ui.find(screen().getView(), text).performClick();
    }

    private PushSettingsFragment pushSettings() {
        return (PushSettingsFragment) screen();
    }

    @Test
    public void onboardingWalksFromThePagesThroughRegionAndPushSettingsToHome() {
        start();
        assertTrue(screen() instanceof OnboardingFragment);
        tap("Weiter");
        tap("Landkreis");
        // Choosing "Landkreis" makes publication 2177 the main one at once.
        assertEquals("2177", MMApp.get().getMainPublication().getId());
        // The close button stays hidden while push settings are part of onboarding.
        assertEquals(View.INVISIBLE, pushSettings().closeButton.getVisibility());
        pushSettings().prevButton.performClick();
        tap("München");
        // After recreation the push settings screen is restored with its prev button visible.
        controller.recreate();
        assertEquals(View.VISIBLE, pushSettings().prevButton.getVisibility());
        pushSettings().nextButton.performClick();
        // Next on push settings marks onboarding done before the final page.
        assertTrue(MMApp.isOnboardingDone());
        tap("Weiter");
        assertTrue(screen() instanceof FavoritesFragment);
        // The later choice of "München" replaced the earlier region, leaving 2176 as the main
        // publication.
        assertEquals("2176", MMApp.get().getMainPublication().getId());
    }

    @Test
    public void prevGoesToTheFirstPageWhenRegionsWereSkipped() {
        // With the regions skipped, prev must go back to the first onboarding page, which has
        // "Weiter" but no region buttons.
        start().showPushSettings(true, true);
        pushSettings().prevButton.performClick();
        assertTrue(screen() instanceof OnboardingFragment);
        assertTrue(Ui.find(screen().getView(), "Weiter") != null && Ui.find(screen().getView(), "München") == null);
    }

    @Test
    public void switchesShowAndChangeTheChannelsAndTheServersNewsSetting() {
        MMApp.setOnboardingDone(true);
        MainActivity main = start();
        // Menu item 0 opens push settings outside onboarding, where close is visible.
        shadowOf(main).clickMenuItem(0);
        PushSettingsFragment f = pushSettings();
        assertEquals(View.VISIBLE, f.closeButton.getVisibility());
        assertTrue(f.newIssueSwitch.isChecked() && f.newsSwitch.isChecked());
        // Opening the screen records that the initial push state was tracked.
        assertTrue(MMApp.getPrefs().getBoolean("shared_pref_InitialPushTracked", false));

        f.newIssueSwitch.performClick();
        f.newsSwitch.performClick();
        // The loading view shows while the change is saved and hides once the looper has run.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.loadingView).getVisibility());
        screen();
        assertEquals(View.GONE, f.getView().findViewById(R.id.loadingView).getVisibility());
        assertFalse(MMApp.isArticlePushEnabled());
        f.closeButton.performClick();
        assertTrue(screen() instanceof FavoritesFragment);
        // The issue switch state is stored per channel in the "pushChannels" preferences.
        assertFalse(main.getSharedPreferences("pushChannels", 0).getBoolean(MMApp.get().getIssuePushChannel(), true));

        shadowOf(main).clickMenuItem(0);
        // Reopening reads the stored state back, so both switches show off.
        assertFalse(pushSettings().newIssueSwitch.isChecked() || pushSettings().newsSwitch.isChecked());
    }

    @Test
    public void failedLoadShowsTheDialogAndItsButtonSetsTheNewsSwitch() {
        MMApp.setOnboardingDone(true);
        start();
        // No active network makes loading the settings fail.
        shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(controller.get()).clickMenuItem(0);
        screen();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.popPushSettingFailedOnConnection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button leaves the news switch disabled when the failed settings have news
        // off.
        assertFalse(pushSettings().newsSwitch.isEnabled());
        // A failed save keeps its news state, and the button enables the switch again.
        new PushFailureDialogListener(pushSettings(), pushSettings().pushSettings.withNewsEnabled(true)).onClick(dialog, 0);
        assertTrue(pushSettings().newsSwitch.isEnabled());
    }
}
