/*
 * Posts a notification when the appointment alarm broadcast arrives, first creating its channel
 * where the platform needs one. The title and text are fixed string resources.
 */
package util.BReceiverUtil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.administrator.text.R;

/**
 * 功能: 预约上网到时的闹钟，通知用户
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "appoint_time";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26), where a notification needs one; creating
        // the same id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.appoint_time_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.appoint_time_title))
                .setContentText(context.getString(R.string.appoint_time_end))
                .setAutoCancel(true);
        // The fixed id 0 means each alarm replaces the previous notification instead of adding
        // another.
        manager.notify(0, builder.build());
    }
}
