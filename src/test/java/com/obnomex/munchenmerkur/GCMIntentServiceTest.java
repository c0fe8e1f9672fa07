/*
 * Robolectric tests for the push message service. Each push builds an Intent from key and value
 * pairs and runs one start command. It returns every notification the manager holds, so the counts
 * build up until cancelAll. A message with externalId is treated as an article push under the news
 * channel; one without it is treated as an issue push under the issue channel. The tests check
 * text, sound and light defaults, the launch Intent's extras, and what each channel switch stops.
 */
package com.obnomex.munchenmerkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.obnomex.pushlib.PushManager;

import de.fnp.epaper.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    private final String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);

    private List<Notification> push(String... fields) {
        Intent message = new Intent();
        for (int i = 0; i < fields.length; i += 2) {
            message.putExtra(fields[i], fields[i + 1]);
        }
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        // Returns all notifications posted so far, not only the ones from this call.
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent launch(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void articlePushPostsOneNotificationThatOpensTheStartActivity() {
        List<Notification> posted = push("externalId", "4711", "message", "Neuer Artikel");

        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(appName, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Neuer Artikel", text(n));
        assertEquals(appName + ": Neuer Artikel", n.tickerText.toString());
        assertEquals(R.drawable.icon_notification, n.getSmallIcon().getResId());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
        Intent launch = launch(n);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("4711", launch.getStringExtra("externalId"));
        assertEquals("Neuer Artikel", launch.getStringExtra("message"));
        // The launch Intent records that it came from a push and which title and message were
        // shown.
        assertTrue(launch.getBooleanExtra("extraIsPushOriginatedIntent", false));
        assertEquals(appName, launch.getStringExtra("extraNotificationDisplayedTitle"));
        assertEquals("Neuer Artikel", launch.getStringExtra("extraNotificationDisplayedMessage"));
    }

    @Test
    public void soundZeroGivesLightsOnlyAndArticlePushesOffPostNothing() {
        // Sound "0" drops sound and vibration and keeps only the lights.
        assertEquals(Notification.DEFAULT_LIGHTS, push("externalId", "1", "message", "a", "sound", "0").get(0).defaults);
        // Clears the earlier notification so the next count starts from zero.
        manager.cancelAll();
        PushManager.getInstance().getChannel(MMApp.get().getNewsPushChannel()).setEnabled(false);
        assertEquals(0, push("externalId", "4711", "message", "Neuer Artikel").size());
    }

    @Test
    public void issuePushIsShownByTheBaseUnlessIssuePushesAreOff() {
        Notification n = push("message", "Neue Ausgabe").get(0);
        assertEquals("Neue Ausgabe", text(n));
        assertEquals(MainActivity.class.getName(), launch(n).getComponent().getClassName());
        // An issue push with "apps" but no message falls back to the default new-issue text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.push_default_msg_new_issue_available), text(push("apps", "x").get(0)));

        manager.cancelAll();
        PushManager.getInstance().getChannel(MMApp.get().getIssuePushChannel()).setEnabled(false);
        // With the issue channel off, a push carrying "apps" posts nothing, and neither does an
        // empty push.
        assertEquals(0, push("message", "Neue Ausgabe", "apps", "x").size());
        assertEquals(0, push().size());
        // A message without "apps" is still posted even with the issue channel off.
        assertEquals(1, push("message", "Neue Ausgabe").size());
    }
}
