/*
 * A WorkManager worker that posts a "Select your goals" notification which, when tapped, opens
 * MainActivity with the boolean extra fromNotEnter set. doWork passes the application context to
 * showSelectGoalsNotification. Exceptions in either method are printed or logged, and the work
 * always returns success, so it is never retried. The notification uses channel "16466" and id 1.
 * That is the same id as the other workers here, so it replaces any of their notifications still
 * visible.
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

import walking.workout.weightloss.MainActivity;

public class NotEnterPremium extends Worker {

    public NotEnterPremium(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @androidx.annotation.NonNull
    @Override
    public Result doWork() {
        try {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            Log.d("enterLastPage","notification finished");
            showSelectGoalsNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }

    public final void showSelectGoalsNotification(Context context) {
        try {
            Log.d("enterLastPage","notification top");

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromNotEnter",true);
            // CLEAR_TOP with SINGLE_TOP clears activities above an existing MainActivity and hands
            // it this intent rather than creating another instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //Pending Intent to open Activity on tap of Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Notification Manager Instance
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Below API 26 there are no channels. From 26 on, re-creating channel "16466" on each
            // run is allowed and does not change the importance it already has.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("16466", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //Notification Builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16466");
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setContentTitle("Select your goals");
            builder.setContentText("Select your goals to create a personalised workout plan.");

            //Red Color for Notification small Icon
            builder.setColor(0xFFFF0000);

            // Auto-cancel removes the notification once it is tapped.
            builder.setAutoCancel(true);
            builder.setSound(uri);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            // PRIORITY_MAX governs how the notification appears below API 26; on newer devices the
            // channel's high importance decides.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationManager.notify(1, builder.build());

            Log.d("enterLastPage","notification endgame");

        } catch (Exception e) {
            // Errors are only logged under the enterLastPage tag, so doWork never learns the
            // notification was not posted.
            Log.d("enterLastPage", "notification error: " + e);
        }
    }
}
