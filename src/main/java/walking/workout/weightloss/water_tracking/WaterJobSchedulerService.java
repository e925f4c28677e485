/*
 * Runs as a scheduled job that first schedules its own next run under job id 109, using the
 * interval preferences, and then, from 07:00 to 20:59, posts a water reminder that opens
 * WaterTracking. onCreate loads the preferences before onStartJob reads them. The title and text
 * are each picked at random from four strings, and the sound depends on the
 * "WaterNotificationSilent" preference. Reminders share notification id 1, so a new one replaces
 * the last.
 */
package walking.workout.weightloss.water_tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import jogging.workout.weightloss.R;

public class WaterJobSchedulerService extends JobService {

    /**
     * Set in onCreate, which runs before onStartJob.
     */
    public SharedPreferences prefs;

    @Override
    public boolean onStartJob(JobParameters params) {


        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is 0 to 23 in the device's default time zone.
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        String timeIs="";

        try {

            JobScheduler js =
                    (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName jobService =
                    new ComponentName(this,
                            WaterJobSchedulerService.class);


            // Both branches use job id 109, and scheduling an id that is already pending replaces
            // it: with both flags true the 180-minute job scheduled second wins, and with both
            // false no next run is scheduled and the chain stops.
            if (prefs.getBoolean("everyNinetyMin", true)) {

                JobInfo jobInfo =
                        new JobInfo.Builder(109, jobService)
                                .setMinimumLatency(90 * 60 * 1000L)
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                                .setPersisted(true)
                                .build();
                js.schedule(jobInfo);
            }
            if (prefs.getBoolean("everyThreeHour", false)) {

                JobInfo jobInfo =
                        new JobInfo.Builder(109, jobService)
                                .setMinimumLatency(180 * 60 * 1000L)
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                                .setPersisted(true)
                                .build();
                js.schedule(jobInfo);
            }


            Log.d("jobshedulevent", "when sending");
        } catch (Exception e) {
            Log.d("jobshedulevent", "error : " + e.getMessage());
        }

        // 7 through 20 inclusive covers 07:00 to 20:59; outside it no reminder is posted, though
        // rescheduling above has already happened.
        if (hours >= 7 && hours <= 20) {
            timeIs = "between " + hours;
            if (prefs.getBoolean("WaterNotification", true)) {
                try {

                    Random random = new Random();
                    // Title and text use independent indexes from 0 to 3, so any of the 16
                    // pairings can appear.
                    int titleIndex = random.nextInt(4);
                    int textIndex = new Random().nextInt(4);

                    List<String> titles = new ArrayList<>();
                    List<String> texts = new ArrayList<>();

                    // Adding at index equal to the current size is the same as appending, so the
                    // order matches the indexes.
                    titles.add(0, "HYDRATION ALERT!\uD83D\uDEA8");
                    titles.add(1, "Ding-dong!\uD83D\uDD14");
                    titles.add(2, "Hit your hydration goal yet?\uD83D\uDCAA \uD83D\uDE00");
                    titles.add(3, "More fluids, more happiness.\uD83C\uDF3B");

                    texts.add(0, "It's time to hydrate.\uD83D\uDCA7");
                    texts.add(1, "You must be pretty thirsty now.\uD83D\uDE0B");
                    texts.add(2, "Keep up your water intake.\uD83D\uDCA7");
                    texts.add(3, "Get your juices flowing!\uD83D\uDCA6 \uD83D\uDE0F");

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Intent intent = new Intent(this, WaterTracking.class);
                    // If WaterTracking is already at the top of its task it is reused rather than
                    // stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // updates its extras on each reminder.
                    PendingIntent pi =
                            PendingIntent.getActivity(
                                    this,
                                    100,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager mNotifyMgr =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder = null;


                    // Re-creating an existing channel does not change its importance or sound.
                    // IMPORTANCE_HIGH takes effect only when channel "104" is first made, and the
                    // silent reminders have their own channel "105" without sound.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel notificationChannel = new NotificationChannel("104", "Notification", importance);
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                        NotificationChannel silentChannel = new NotificationChannel("105", "Silent notification", importance);
                        silentChannel.setSound(null, null);
                        mNotifyMgr.createNotificationChannel(silentChannel);

                    }

                    // Below API 26 the channel id is ignored, so this builder has no sound because
                    // it sets neither a sound nor defaults, while the other sets both.
                    if (prefs.getBoolean("WaterNotificationSilent", false)) {
                        mBuilder =
                                new NotificationCompat.Builder(this, "105")
                                        .setSmallIcon(R.mipmap.ic_notification)
                                        .setContentTitle(titles.get(titleIndex))
                                        .setContentText(texts.get(textIndex))
                                        .setAutoCancel(true)
                                        .setContentIntent(pi)
                                        .setWhen(System.currentTimeMillis())
                                        .setPriority(NotificationCompat.PRIORITY_MAX);

                    } else {


                        // From API 26 the channel's settings govern sound; setDefaults and
                        // setSound act on older versions.
                        mBuilder =
                                new NotificationCompat.Builder(this, "104")
                                        .setSmallIcon(R.mipmap.ic_notification)
                                        .setContentTitle(titles.get(titleIndex))
                                        .setContentText(texts.get(textIndex))
                                        .setAutoCancel(true)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSound(soundUri)
                                        .setContentIntent(pi)
                                        .setWhen(System.currentTimeMillis())
                                        .setPriority(NotificationCompat.PRIORITY_MAX);
                    }


                    // Builds the notification and issues it.
                    mNotifyMgr.notify(1, mBuilder.build());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else {
            timeIs = "not between";
        }

        Log.d("thetimeis",timeIs);

        Log.d("calendartime",  "from the class " );

        // The work above is done synchronously, so the job is finished here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("calendartime",  "from the class after job " + params.getJobId());
        // Returning false means a job stopped by the system is not rescheduled for a retry.
        return false;
    }

    @Override
    public void onCreate() {
        prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
        Log.d("calendartime",  "from the class oncreate" );

        super.onCreate();
    }
}
