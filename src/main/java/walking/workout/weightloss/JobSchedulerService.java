/*
 * Runs a repeating walking reminder on the platform job scheduler. Each onStartJob run reads
 * walkedCount from the private prefs.xml store and advances it through 0, 1, 2, 3 and back to 0.
 * Each of those four branches queues the next run through scheduleJob, so the chain continues only
 * while runs keep rescheduling. On the first three steps a random notification is posted through
 * showNotification unless the walked flag is set. The fourth step posts nothing and clears that
 * flag for the next cycle.
 */
package walking.workout.weightloss;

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

import java.util.ArrayList;
import java.util.Random;

import androidx.core.app.NotificationCompat;

import jogging.workout.weightloss.R;

import logging.ErrorLogger;

import preferences.PreferenceWriter;

import app.settings.ResourceStrings;

public class JobSchedulerService extends JobService {
    /**
     * Set in onCreate and read by onStartJob and showNotification, so it is null until the
     * platform has created the service.
     */
    public SharedPreferences prefs;
    @Override
    public void onCreate() {
        // Same store name as ForegroundService, so both see the same keys.
        prefs =  getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        Log.d("calendartime","from the class oncreate");

        super.onCreate();
    }

    // Cycles walkedCount through 0..3, rescheduling each time; notifies unless the user has walked
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("walkingdata", "count " +prefs.getInt("walkedCount", 0));
        // A missing key reads as 0, so the first run after install takes this branch, stores 1 and
        // reschedules.
        if (prefs.getInt("walkedCount", 0) == 0) {
            prefs.edit().putInt("walkedCount", 1).apply();
            scheduleJob();
            // The reminder is skipped while walked is true; only the count-3 branch clears it.
            if (!prefs.getBoolean("walked", false))
                showNotification(this);
        } else if (prefs.getInt("walkedCount", 0) == 1) {
            prefs.edit().putInt("walkedCount", 2).apply();
            scheduleJob();
            if (!prefs.getBoolean("walked", false))
                showNotification(this);
        } else if (prefs.getInt("walkedCount", 0) == 2) {
            prefs.edit().putInt("walkedCount", 3).apply();
            scheduleJob();
            if (!prefs.getBoolean("walked", false))
                showNotification(this);
        } else if (prefs.getInt("walkedCount", 0) == 3) {
            // Fourth step: with the 6-hour minimum latency, a full cycle of four runs spans at
            // least 24 hours, and this run posts nothing. A stored value outside 0..3 matches no
            // branch, so nothing is written and no next job is queued.
            prefs.edit().putInt("walkedCount", 0).apply();
            scheduleJob();
            // Clearing walked here lets the three reminders of the next cycle fire again.
            PreferenceWriter.putBoolean(prefs,"walked",false);
        }

        // The work above is done synchronously, so the job is finished here.
        return false;
    }

    /**
     * Builds two parallel lists, titles and body texts, whose entries at the same index belong
     * together. It then posts one high-priority notification, using a single random index into
     * both lists. It must run after onCreate, since it reads prefs.
     */
    public final void showNotification(final Context context) {
        int rand;
        final ArrayList<String> titleContent = new ArrayList<>();
        final ArrayList<String> subTextContent = new ArrayList<>();
        // Falls back to the walking id when application_id is unset, which selects the 13-message
        // set.
        String applicationId = prefs.getString("application_id","walking.workout.weightloss");
        if(applicationId.equals("walking.workout.weightloss")) {
            // nextInt(13) yields 0..12, matching the 13 entries added to each list below; changing
            // the number of messages requires changing this bound too.
            rand = new Random().nextInt(13);
            // Entries with a suffix go through ResourceStrings with a fresh StringBuilder; the
            // others use the plain resource text.
            titleContent.add(0, ResourceStrings.appendStringResource(context, R.string.one_notification_title_walking, new StringBuilder(), " 🤯"));
            titleContent.add(1, ResourceStrings.appendStringResource(context, R.string.two_notification_title_walking, new StringBuilder(), " 👊🏽"));
            titleContent.add(2, ResourceStrings.appendStringResource(context, R.string.three_notification_title_walking, new StringBuilder(), " ♥"));
            titleContent.add(3, ResourceStrings.appendStringResource(context, R.string.four_notification_title_walking, new StringBuilder(), " ✌🏽"));
            titleContent.add(4, ResourceStrings.appendStringResource(context, R.string.five_notification_title_walking, new StringBuilder(), " 🌿"));
            titleContent.add(5, context.getString(R.string.six_notification_title_walking));
            titleContent.add(6, context.getString(R.string.seven_notification_title_walking));
            titleContent.add(7, context.getString(R.string.eight_notification_title_walking));
            titleContent.add(8, context.getString(R.string.nine_notification_title_walking));
            titleContent.add(9, ResourceStrings.appendStringResource(context, R.string.ten_notification_title_walking, new StringBuilder(), " 🥅"));
            titleContent.add(10, ResourceStrings.appendStringResource(context, R.string.eleven_notification_title_walking, new StringBuilder(), " \uD83E\uDDDE\u200D\u2642"));
            titleContent.add(11, ResourceStrings.appendStringResource(context, R.string.twelve_notification_title_walking, new StringBuilder(), " \uD83D\uDE47\uD83C\uDFFB\u200D\u2640\uD83E\uDD26\uD83C\uDFFD\u200D\u2640\uD83D\uDE47\uD83C\uDFFC\u200D\u2642\u2642"));
            titleContent.add(12, ResourceStrings.appendStringResource(context, R.string.thirteen_notification_title_walking, new StringBuilder(), " 👍🏽♂"));

            subTextContent.add(0, ResourceStrings.appendStringResource(context, R.string.one_notification_subtext_walking, new StringBuilder(), " 😃"));
            subTextContent.add(1, ResourceStrings.appendStringResource(context, R.string.two_notification_subtext_walking, new StringBuilder(), " \uD83C\uDFC3\uD83C\uDFFD\u200D\u2640\uD83C\uDFC3\uD83C\uDFFD\u200D"));
            subTextContent.add(2, ResourceStrings.appendStringResource(context, R.string.three_notification_subtext_walking, new StringBuilder(), " \uD83D\uDEB6\uD83C\uDFFB\u200D\u2642\uD83D\uDEB6\uD83C\uDFFC\u200D"));
            subTextContent.add(3, ResourceStrings.appendStringResource(context, R.string.four_notification_subtext_walking, new StringBuilder(), " 🍽"));
            subTextContent.add(4, ResourceStrings.appendStringResource(context, R.string.five_notification_subtext_walking, new StringBuilder(), " 🎉🎊"));
            subTextContent.add(5, ResourceStrings.appendStringResource(context, R.string.six_notification_subtext_walking, new StringBuilder(), " 👟"));

            subTextContent.add(6, context.getString(R.string.seven_notification_subtext_walking));
            subTextContent.add(7, context.getString(R.string.eight_notification_subtext_walking));
            subTextContent.add(8, context.getString(R.string.nine_notification_subtext_walking));
            subTextContent.add(9, context.getString(R.string.ten_notification_subtext_walking));
            subTextContent.add(10, ResourceStrings.appendStringResource(context, R.string.eleven_notification_subtext_walking, new StringBuilder(), "🥾"));
            subTextContent.add(11, ResourceStrings.appendStringResource(context, R.string.twelve_notification_subtext_walking, new StringBuilder(), " \uD83D\uDC86\uD83C\uDFFC\u200D\u2640\uD83D\uDC81\uD83C\uDFFD\u200D"));
            subTextContent.add(12, ResourceStrings.appendStringResource(context, R.string.thirteen_notification_subtext_walking, new StringBuilder(), " 🌳"));

        }else{
             // Any other application_id uses the 4-message workout set; nextInt(4) yields 0..3,
             // one per entry in each list.
             rand = new Random().nextInt(4);

            titleContent.add(0, context.getString(R.string.notification_title_one));
            titleContent.add(1, context.getString(R.string.start_walking_for_weight_loss_today_workout));
            titleContent.add(2, context.getString(R.string.notification_title_three));
            titleContent.add(3, "\uD83D\uDEB6"+"\u200D"+context.getString(R.string.notification_title_two_workout));

            subTextContent.add(0, ResourceStrings.appendStringResource(context, R.string.notification_subtext_one_workout, new StringBuilder(), " 💪"));
            subTextContent.add(1, ResourceStrings.appendStringResource(context,R.string.notification_subtext_two_workout, new StringBuilder(), " 👌"));
            subTextContent.add(2, "\uD83D\uDD25"+" "+context.getString(R.string.notification_subtext_three_workout));
            subTextContent.add(3, context.getString(R.string.notification_subtext_four));
         }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Tapping opens SecondActivity with fromNotification set, and the flags reuse an existing
        // instance at the top of the task instead of stacking a new one.
        Intent notificationIntent = new Intent(context, SecondActivity.class);
        notificationIntent.putExtra("fromNotification",true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 100 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this target and
        // refreshes its extras on each call.
        PendingIntent pendingIntent  = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android O and later; creating channel 101 again with the same id
        // does not reset its importance or the user's settings for it, so repeating this on every
        // call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("101", "Notification", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        // The channel id must match the one created above; on older versions it is ignored, and
        // setPriority below decides how prominently the notification shows.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "101");
        builder.setSmallIcon(R.mipmap.ic_notification);
        // Example: rand 2 shows title entry 2 with body entry 2, both in the collapsed text and in
        // the expanded big-text style.
        builder.setContentTitle(titleContent.get(rand));
        builder.setContentText(subTextContent.get(rand));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.bigText( subTextContent.get(rand));

        builder.setStyle(bigTextStyle);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        builder.setSound(soundUri);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // The fixed id 1 makes each reminder replace a previous one still on screen instead of
        // piling up.
        mNotifyMgr.notify(1, builder.build());
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d("calendartime","from the class after job "+""+jobParameters.getJobId());

        // Returning false tells the scheduler not to retry a run that is stopped; a next run
        // exists only if onStartJob already called scheduleJob.
        return false;
    }
    public final void scheduleJob(){
        try {
            // Uses the application context's scheduler; the job component below still names this
            // service class.
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

            ComponentName componentName = new ComponentName(this, JobSchedulerService.class);
            // Reusing id 107 replaces any pending job, so only one is ever queued. It runs no
            // sooner than 6 hours, needs no network, and survives reboot. setPersisted
            // needs the RECEIVE_BOOT_COMPLETED permission.
            JobInfo info = new JobInfo.Builder(107, componentName)
                    .setMinimumLatency(6 * 60 * 60 * 1000) // 6 hours
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                    .setPersisted(true)
                    .build();
            // Scheduling under the same id replaces whatever job 107 was pending.
            jobScheduler.schedule(info);
            Log.d("jobshedulevent","before sending");
        }catch (Exception e){
            // Any failure is only logged, so this call leaves no next run queued and the reminder
            // cycle halts.
            ErrorLogger.log(e, new StringBuilder("error : "), "jobshedulevent");

        }
    }
}
