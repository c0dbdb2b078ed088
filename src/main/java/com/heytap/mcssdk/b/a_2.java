/*
 * Registers a default notification channel with the system on Android API 26 and later; earlier
 * versions get no channel.
 */
package com.heytap.mcssdk.b;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class a_2 {

    private static final String DEFAULT_CHANNEL_ID = "Heytap PUSH";

    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";

    private static final int DEFAULT_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    public void a(Context context) {
        // NotificationChannel exists only from API level 26, so older devices skip the call
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, DEFAULT_CHANNEL_IMPORTANCE);
        }
    }

    // 创建通知渠道
    @TargetApi(Build.VERSION_CODES.O)
    private boolean createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        // Returns false when there is no context or the notification service is unavailable, and
        // a() ignores the result. Calling again with the same channel ID does not add a second
        // channel.
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
                return true;
            }
        }
        return false;
    }
}
