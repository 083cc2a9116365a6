package com.norvanex.modulebase.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    /**
     * Makes the notification channel (Android 8 and later; nothing before).
     */
    public static void create(String channelId, String channelName, int importance, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            }
        }
    }

    /**
     * Posts a notification on channelId; tapping it opens activityClass. priority is a
     * NotificationCompat priority (1: high) for systems without channels. The notification's
     * id is derived from channelId, so a later send on the same channel replaces it.
     */
    public static void send(String channelId, String title, String text, int smallIcon, Bitmap largeIcon,
                            boolean autoCancel, int priority, Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, channelId.hashCode(), intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(autoCancel)
                .setPriority(priority)
                .setContentIntent(pendingIntent);
        try {
            NotificationManagerCompat.from(context).notify(channelId.hashCode(), builder.build());
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted
            e.printStackTrace();
        }
    }
}
