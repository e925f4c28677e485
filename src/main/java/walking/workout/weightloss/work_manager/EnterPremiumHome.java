/*
 * A WorkManager worker that posts a high-priority "Free access" notification. Tapping it opens
 * SecondActivity with the boolean extra fromEnterPremiumHome set. doWork hands the application
 * context to showFreeAccessNotification. Both methods catch their own exceptions, so a failure is
 * only printed or logged and the work still ends as success. The notification goes to channel
 * "16467" under id 1. Every worker in this package posts under id 1, so whichever runs last
 * replaces any of their notifications still showing.
 */
package walking.workout.weightloss.work_manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.SecondActivity;

public class EnterPremiumHome extends Worker {

    public EnterPremiumHome(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @androidx.annotation.NonNull
    @Override
    public Result doWork() {
        try {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            Log.d("enterintroPage","notification finished");
            showFreeAccessNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after an exception, so WorkManager treats every run as finished and never
        // retries it.
        return Result.success();
    }

    public final void showFreeAccessNotification(Context context) {
        try {
            Log.d("enterLastPage","notification top");

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, SecondActivity.class);
            intent.putExtra("fromEnterPremiumHome",true);
            // CLEAR_TOP with SINGLE_TOP brings an already running SecondActivity forward and
            // delivers this intent to it instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //Pending Intent to open Activity on tap of Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Notification Manager Instance
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from VERSION_CODES.O (API 26). Creating one whose id already
            // exists keeps the importance it was first given, so repeating this on each run is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("16467", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //Notification Builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16467");
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setContentTitle("Free access");
            builder.setContentText("Hurray, check out the free workout plans now.");

            //Red Color for Notification small Icon
            builder.setColor(0xFFFF0000);

            // Auto-cancel removes the notification as soon as it is tapped.
            builder.setAutoCancel(true);
            builder.setSound(uri);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            // This priority only matters below API 26, where there is no channel to carry the
            // importance.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationManager.notify(1, builder.build());

            Log.d("enterLastPage","notification endgame");

        } catch (Exception e) {
            // Errors are only logged, so doWork cannot tell that nothing was posted.
            Log.d("enterLastPage", "notification error: " + e);
        }
    }
}
