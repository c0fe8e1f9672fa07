/*
 * Robolectric tests for MainActivity's start screens and its dialogs. The first start lands on
 * onboarding; once onboarding is marked done and a bookmark exists, the favorites screen opens on
 * the bookmarks tab. The push service counts as active only while the activity is resumed. Sign-in
 * and info pages appear as alert dialogs, read through their message view.
 */
package com.obnomex.munchenmerkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.fnp.epaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets posted fragment transactions run before the test reads the screen.
        Ui.idle();
        return c;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstStartShowsOnboardingAndLaterStartsTheHomeScreenWithBookmarks() {
        assertTrue(start().get().getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof OnboardingFragment);

        MMApp.setOnboardingDone(true);
        // Adds a bookmark so the bookmarks tab has a row to find by its title.
        MMApp.get().tmgsEngine.addBookmark("101-1", "Neuer Haushalt beschlossen");
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof FavoritesFragment);
        assertTrue(main.findViewById(R.id.favTabBookmarks).isActivated());
        assertFalse(main.findViewById(R.id.favTabMeineAusgaben).isActivated());
        assertTrue(Ui.find(main.findViewById(R.id.p4p_tmgs_bookmarks_fragment), "Neuer Haushalt beschlossen") != null);
        assertTrue(new GCMIntentService().isActive());
        c.pause();
        // Pausing the activity makes the push service report inactive.
        assertFalse(new GCMIntentService().isActive());
    }

    @Test
    public void signInAndInfoPagesAreDialogs() {
        MainActivity main = start().get();
        // With false, sign-in shows only the unavailable message and an OK button.
        main.showLogin(false);
        assertEquals(main.getString(R.string.login_unavailable), dialogMessage());
        assertEquals(main.getString(R.string.ok), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The "privacy" key shows the info_privacy text in a dialog.
        main.showInfoPage("privacy");
        assertEquals(main.getString(R.string.info_privacy), dialogMessage());
    }
}
