/*
 * Handles incoming push messages in three stages: the PushService base gets the first chance, then
 * the payload is parsed as JSON, then the message is routed on whether it has an "externalId".
 * Article pushes with an id become a notification; tapping it opens the start activity with every
 * push field copied into the launch intent. Other pushes are marked handled only under a condition
 * tied to the issue-push setting. The static active flag is shared by all instances; setActive
 * writes it and isActive reads it.
 */
package com.obnomex.munchenmerkur;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.obnomex.p4p.App;
import com.obnomex.pushlib.PushService;

import de.fnp.epaper.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * Handles incoming push messages and shows a notification for article pushes.
 */
public class GCMIntentService extends PushService {

    /**
     * Static, so one value serves every service instance; written only through setActive.
     */
    private static boolean active;

    @Override
    public final Class<?> getMainActivityClass() {
        return App.get().getStartActivityClass();
    }


    @Override
    public final String getAppName(Context c) {
        return c.getString(R.string.app_name);
    }

    public static void setActive(boolean active) {
        GCMIntentService.active = active;
    }

    @Override
    protected final String getDefaultMessage() {
        return getString(R.string.push_default_msg_new_issue_available);
    }

    private static int createNotificationId() {
        // Shifts milliseconds right by 10, giving units of 1024 ms, and masks off the sign bit so
        // the id is a non-negative int. For example, 5120 ms gives 5. Calls within the same 1024
        // ms block return the same id, so the notify call replaces a notification posted in that
        // block.
        return (int) ((System.currentTimeMillis() >> 10) & 0x7FFFFFFF);
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final boolean handlePushMessage(Map<String, String> data) {
        // If the base class already dealt with the message, it counts as handled and nothing else
        // runs.
        if (super.handlePushMessage(data)) {
            return true;
        }

        JSONObject jsonData = PushService.parseJson(data);
        if (jsonData == null) {
            return false;
        }

        // Sound defaults to 1 (sound on). A missing "sound" key makes parseInt(null) throw, and
        // the throw is swallowed, so the default stays.
        int sound = 1;

        try {
            sound = Integer.parseInt(data.get("sound"));
        } catch (Throwable e) {
        }

        String externalId = jsonData.optString("externalId", null);
        MMApp.get();
        if (externalId != null) {

            // With article pushes turned off, the message is still reported as handled but no
            // notification is shown.
            if (!MMApp.isArticlePushEnabled()) {
                return true;
            }

            try {
                String msg = data.get("message");
                String appName = App.get().getString(R.string.app_name);

                NotificationManager notificationManager = (NotificationManager)
                        App.get().getSystemService(Context.NOTIFICATION_SERVICE);

                // The ticker reads "AppName: message", or just the message if no app name
                // resolves.
                String ticker = appName != null ? appName + ": " + msg : msg;

                Intent launchIntent = createLaunchIntent(App.get(), data);

                // Every push field is copied into the launch intent, so the opened screen sees the
                // same keys as the payload.
                for (Map.Entry<String, String> e : data.entrySet()) {
                    launchIntent.putExtra(e.getKey(), e.getValue());
                }


                launchIntent.putExtra("extraIsPushOriginatedIntent", true);
                launchIntent.putExtra("extraNotificationDisplayedTitle", appName);
                launchIntent.putExtra("extraNotificationDisplayedMessage", msg);

                // The request code comes from the time-based id, and FLAG_UPDATE_CURRENT makes a
                // pending intent with the same code take the newest extras.
                PendingIntent contentIntent = PendingIntent.getActivity(App.get(),
                        createNotificationId(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.get());
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setAutoCancel(true);

                // Only an explicit 0 turns off sound and vibration; every other value, including
                // the default 1, gets sound, vibration and lights.
                if (sound == 0) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                } else {
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                }

                mBuilder.setTicker(ticker);
                mBuilder.setContentTitle(appName);
                mBuilder.setContentText(msg);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setSmallIcon(R.drawable.icon_notification);


                Notification notification = mBuilder.build();

                notificationManager
                        .notify(createNotificationId(), notification);

            } catch (Throwable t) {
                // Any failure while building or posting the notification is only logged; the
                // message still counts as handled below.
                t.printStackTrace();
            }

            return true;
        } else {
            // With no externalId, the message is reported handled only when issue pushes are off
            // and the payload either has an "apps" key or has no "message". Otherwise false is
            // returned.
            return !MMApp.isIssuePushEnabled() && (data.containsKey("apps") || !data.containsKey("message"));
        }
    }
}
