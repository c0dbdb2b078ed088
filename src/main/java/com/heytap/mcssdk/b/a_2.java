package com.heytap.mcssdk.b;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Holds default notification-channel constants and creates notification channels.
 */
public class a_2 {

    private static final String a = "Heytap PUSH";

    private static final String b = "System Default Channel";

    private static final int c = 3;

    public void a(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a(context, a, b, c);
        }
    }

    // 创建通知渠道
    @TargetApi(Build.VERSION_CODES.O)
    private boolean a(Context context, String channelId, String channelName, int importance) {
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
                return true;
            }
        }
        return false;
    }

    /**
     * Static bridge that lets callers outside this class reach the private channel-creation
     * method.
     */
    static boolean access$1900(a_2 helper, Context context, String channelId, String channelName, int importance) {
        return helper.a(context, channelId, channelName, importance);
    }
}
