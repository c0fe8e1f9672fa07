// Stand-in for the maker's push library service: a push message arrives as a start of this service, its fields as extras.
package com.obnomex.pushlib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class PushService extends Service {

    public abstract Class<?> getMainActivityClass();

    public abstract String getAppName(Context c);

    protected abstract String getDefaultMessage();

    public abstract boolean isActive();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        if (!handlePushMessage(data)) {
            showNewIssueNotification(data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Returns true when the message is handled; the base handles none. */
    public boolean handlePushMessage(Map<String, String> data) {
        return false;
    }

    public static JSONObject parseJson(Map<String, String> data) {
        return new JSONObject(data);
    }

    protected Intent createLaunchIntent(Context c, Map<String, String> data) {
        return new Intent(c, getMainActivityClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void showNewIssueNotification(Map<String, String> data) {
        String msg = data.containsKey("message") ? data.get("message") : getDefaultMessage();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, createLaunchIntent(this, data),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getAppName(this))
                .setContentText(msg)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
    }
}
