/*
 * Shows a notification for an ongoing exercise as a started, not bound, service. onStartCommand
 * takes the message from the walkingName extra and the title from the categoryName preference. On
 * Android O and later it then creates channel 102 and promotes itself to the foreground with that
 * notification, and tapping it reopens ExerciseActivity. The prefs field is loaded in onCreate,
 * which the platform runs before onStartCommand.
 */
package walking.workout.weightloss;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import jogging.workout.weightloss.R;

import logging.ErrorLogger;

import walking.workout.weightloss.exercise_activity.ExerciseActivity;

public class ForegroundService extends Service {

    public SharedPreferences prefs;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        // Loaded here because onStartCommand reads it; the same prefs.xml store is used by
        // JobSchedulerService.
        prefs = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent.getStringExtra("walkingName");
        // A missing, empty or whitespace-only message skips all notification work and goes
        // straight to the return.
        if (message != null && !message.trim().equals("")) {
            try {
                // The title falls back to "Your Plan" when categoryName has never been stored.
                String walkingName = prefs.getString("categoryName", "Your Plan");
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent notificationIntent = new Intent(this, ExerciseActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this target
                // and refreshes it on each call.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription("Game Notifications");
                    notificationChannel.enableLights(true);
                    notificationChannel.setVibrationPattern(new long[]{200});
                    notificationChannel.enableVibration(false);
                    if (notificationManager != null) {
                        // The channel must exist before the builder below references id 102.
                        notificationManager.createNotificationChannel(notificationChannel);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "102");
                        builder.setSmallIcon(R.drawable.workout_notify);
                        builder.setContentTitle(walkingName);
                        builder.setContentText(message);
                        builder.setSound(soundUri);
                        builder.setContentIntent(pendingIntent);
                        // Foreground id 1 shows the notification and marks the service as
                        // foreground; any exception in this block is caught and logged below.
                        startForeground(1, builder.build());
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("error : "), "Tokenmessage");
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start command arrives.
        return START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
