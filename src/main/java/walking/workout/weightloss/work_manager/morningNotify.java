/*
 * A WorkManager worker that posts a daily workout reminder with a randomly picked title and body.
 * It skips the reminder if today's workout is already marked finished, the local hour is outside
 * 5:00 to 19:59, or the notificationWorkout preference is off. doWork runs these checks against
 * "prefs.xml" and then calls showMorningNotification. That method chooses one of three string sets
 * by the running app's package name, draws one index for both lists and posts the pair on channel
 * "101" with id 1. Tapping opens SecondActivity with the boolean extra fromNotification.
 * Exceptions are printed, and every run reports success.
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

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.SecondActivity;

public class morningNotify extends Worker {

    /**
     * Assigned in doWork; showMorningNotification does not read it.
     */
    public SharedPreferences preferences;

    public morningNotify(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @androidx.annotation.NonNull
    @Override
    public Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

            // Current device time in the default time zone, used only to build today's date
            // string.
            Date c = Calendar.getInstance().getTime();

            // The day, month and year in this pattern must match how the finished marker was
            // stored. Otherwise the comparison never succeeds and the reminder shows even after a
            // workout.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String formattedDate = df.format(c);
            // A missing key reads as an empty string, which never equals the marker, so the
            // reminder is not suppressed.
            String workoutfinishedon = preferences.getString("workoutfinished", "");
            // Suppresses the reminder only when the stored value is exactly "finishon" followed by
            // today's date. A marker from an earlier day no longer matches, so reminders resume
            // the next day.
            if (!workoutfinishedon.equals("finishon" + formattedDate)) {
                // The strict bounds allow hours 5 through 19. At 4:59 the hour is 4 and nothing
                // shows; at 19:30 it is 19 and the check passes; at 20:00 it fails.
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 4 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 20) {
                    // Defaults to true, so reminders stay on until this preference is set to
                    // false.
                    boolean notificationWorkout = preferences.getBoolean("notificationWorkout", true);
                    if (notificationWorkout) {
                        showMorningNotification(getApplicationContext());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned whether or not a notification was shown, so WorkManager never retries.
        return Result.success();
    }

    /**
     * Builds parallel title and body lists, picks one index and posts that pair. Any exception is
     * printed and nothing further is posted.
     */
    public final void showMorningNotification(Context context) {
        try {
            int titlePos = new Random().nextInt(4);
            int subText = new Random().nextInt(4);
            ArrayList<String> titlesList;
            ArrayList<String> subTextList;

            titlesList = new ArrayList<>();
            subTextList = new ArrayList<>();

            String titl1;
            String titl2;
            String titl3;
            String titl4;
            String titl5;

            String subText1;
            String subText2;
            String subText3;
            String subText4;
            String subText5;
            Random random;
            int rand;

            // getPackageName returns the running app's package name, so the same class serves
            // several apps and picks its text set at run time. Any other package falls to the
            // generic four-entry set.
            if (context.getPackageName().equals("walking.workout.weightloss")) {
                // Each title and body here gets a fixed suffix written as Unicode escapes; some
                // entries have none.
                titl1 = context.getString(R.string.one_notification_title_walking) + " \uD83E\uDD2F";
                titl2 = context.getString(R.string.two_notification_title_walking) + " \uD83D\uDC4A\uD83C\uDFFD";
                titl3 = context.getString(R.string.three_notification_title_walking) + " \u2665";
                titl4 = context.getString(R.string.four_notification_title_walking) + " \u270C\uD83C\uDFFD";
                titl5 = context.getString(R.string.five_notification_title_walking) + " \uD83C\uDF3F";


                String titl6 = context.getString(R.string.six_notification_title_walking);
                String titl7 = context.getString(R.string.seven_notification_title_walking);
                String titl8 = context.getString(R.string.eight_notification_title_walking);
                String titl9 = context.getString(R.string.nine_notification_title_walking);
                String titl10 = context.getString(R.string.ten_notification_title_walking) + " \uD83E\uDD45";
                String titl11 = context.getString(R.string.eleven_notification_title_walking) + " \uD83E\uDDDE\u200D\u2642";
                String titl12 = context.getString(R.string.twelve_notification_title_walking) + " \uD83D\uDE47\uD83C\uDFFB\u200D\u2640\uD83E\uDD26\uD83C\uDFFD\u200D\u2640\uD83D\uDE47\uD83C\uDFFC\u200D\u2642\u2642";
                String titl13 = context.getString(R.string.thirteen_notification_title_walking) + " \uD83D\uDC4D\uD83C\uDFFD\u2642";

                // add(i, ...) with i counting up from 0 is the same as appending, so position i
                // holds title i+1.
                titlesList.add(0, titl1);
                titlesList.add(1, titl2);
                titlesList.add(2, titl3);
                titlesList.add(3, titl4);
                titlesList.add(4, titl5);
                titlesList.add(5, titl6);
                titlesList.add(6, titl7);
                titlesList.add(7, titl8);
                titlesList.add(8, titl9);
                titlesList.add(9, titl10);
                titlesList.add(10, titl11);
                titlesList.add(11, titl12);
                titlesList.add(12, titl13);


                subText1 = context.getString(R.string.one_notification_subtext_walking) + " \uD83D\uDE03";
                subText2 = context.getString(R.string.two_notification_subtext_walking) + " \uD83C\uDFC3\uD83C\uDFFD\u200D\u2640\uD83C\uDFC3\uD83C\uDFFD\u200D";
                subText3 = context.getString(R.string.three_notification_subtext_walking) + " \uD83D\uDEB6\uD83C\uDFFB\u200D\u2642\uD83D\uDEB6\uD83C\uDFFC\u200D";
                subText4 = context.getString(R.string.four_notification_subtext_walking) + " \uD83C\uDF7D";
                subText5 = context.getString(R.string.five_notification_subtext_walking) + " \uD83C\uDF89\uD83C\uDF8A";


                String subText6 = context.getString(R.string.six_notification_subtext_walking) + " \uD83D\uDC5F";
                String subText7 = context.getString(R.string.seven_notification_subtext_walking);
                String subText8 = context.getString(R.string.eight_notification_subtext_walking);
                String subText9 = context.getString(R.string.nine_notification_subtext_walking);
                String subText10 = context.getString(R.string.ten_notification_subtext_walking);
                String subText11 = context.getString(R.string.eleven_notification_subtext_walking) + "\uD83E\uDD7E";
                String subText12 = context.getString(R.string.twelve_notification_subtext_walking) + " \uD83D\uDC86\uD83C\uDFFC\u200D\u2640\uD83D\uDC81\uD83C\uDFFD\u200D";
                String subText13 = context.getString(R.string.thirteen_notification_subtext_walking) + " \uD83C\uDF33";

                // Bodies go in the same order as the titles, 13 of each, so index i always yields
                // a matching pair.
                subTextList.add(0, subText1);
                subTextList.add(1, subText2);
                subTextList.add(2, subText3);
                subTextList.add(3, subText4);
                subTextList.add(4, subText5);
                subTextList.add(5, subText6);
                subTextList.add(6, subText7);
                subTextList.add(7, subText8);
                subTextList.add(8, subText9);
                subTextList.add(9, subText10);
                subTextList.add(10, subText11);
                subTextList.add(11, subText12);
                subTextList.add(12, subText13);

                random = new Random();
                // nextInt(13) gives 0 to 12, always a valid index into both lists.
                rand = random.nextInt(titlesList.size());

            } else if (context.getPackageName().equals("running.workout.weightloss")) {
                // The running set has 11 titles and 11 bodies, and only the bodies, not the
                // titles, carry suffixes.
                titl1 = context.getString(R.string.one_notification_title_running);
                titl2 = context.getString(R.string.two_notification_title_running);
                titl3 = context.getString(R.string.three_notification_title_running);
                titl4 = context.getString(R.string.four_notification_title_running);
                titl5 = context.getString(R.string.five_notification_title_running);


                String titl6 = context.getString(R.string.six_notification_title_running);
                String titl7 = context.getString(R.string.seven_notification_title_running);
                String titl8 = context.getString(R.string.eight_notification_title_running);
                String titl9 = context.getString(R.string.nine_notification_title_running);
                String titl10 = context.getString(R.string.ten_notification_title_running);
                String titl11 = context.getString(R.string.eleven_notification_title_running);


                titlesList.add(0, titl1);
                titlesList.add(1, titl2);
                titlesList.add(2, titl3);
                titlesList.add(3, titl4);
                titlesList.add(4, titl5);
                titlesList.add(5, titl6);
                titlesList.add(6, titl7);
                titlesList.add(7, titl8);
                titlesList.add(8, titl9);
                titlesList.add(9, titl10);
                titlesList.add(10, titl11);


                subText1 = context.getString(R.string.one_notification_subtext_running) + "⏰";
                subText2 = context.getString(R.string.two_notification_subtext_running) + " \uD83C\uDFC3\uD83C\uDFFD\u200D\u2642\uFE0F";
                subText3 = context.getString(R.string.three_notification_subtext_running) + " \uD83E\uDD29";
                subText4 = context.getString(R.string.four_notification_subtext_running) + " \uD83D\uDC81\uD83C\uDFFD\u200D\u2640\uFE0F";
                subText5 = context.getString(R.string.five_notification_subtext_running) + " \uD83D\uDC81\uD83C\uDFFD\u200D\u2640\uFE0F";


                String subText6 = context.getString(R.string.six_notification_subtext_running) + " \uD83D\uDC86\uD83C\uDFFC\u200D\u2640\uFE0F ";
                String subText7 = context.getString(R.string.seven_notification_subtext_running) + " \uD83D\uDC83\uD83C\uDFFD ";
                String subText8 = context.getString(R.string.eight_notification_subtext_running) + " \uD83D\uDE03";
                String subText9 = context.getString(R.string.nine_notification_subtext_running) + " \uD83D\uDE2C\uD83E\uDD19\uD83C\uDFFC ";
                String subText10 = context.getString(R.string.ten_notification_subtext_running) + " \uD83D\uDC4F\uD83C\uDFFD\uD83D\uDE4C\uD83C\uDFFD";
                String subText11 = context.getString(R.string.eleven_notification_subtext_running);


                subTextList.add(0, subText1);
                subTextList.add(1, subText2);
                subTextList.add(2, subText3);
                subTextList.add(3, subText4);
                subTextList.add(4, subText5);
                subTextList.add(5, subText6);
                subTextList.add(6, subText7);
                subTextList.add(7, subText8);
                subTextList.add(8, subText9);
                subTextList.add(9, subText10);
                subTextList.add(10, subText11);

                random = new Random();
                // nextInt(11) gives 0 to 10.
                rand = random.nextInt(titlesList.size());

            } else {

                // Fallback set of four pairs, so nextInt(4) below gives 0 to 3. Two of its entries
                // put the escaped prefix before the text instead of after it.
                titlesList.add(0, context.getString(R.string.notification_title_one));
                titlesList.add(1, context.getString(R.string.start_walking_for_weight_loss_today));
                titlesList.add(2, context.getString(R.string.notification_title_three));
                titlesList.add(3, "\uD83D\uDEB6\u200D" + context.getString(R.string.notification_title_two));


                subTextList.add(0, context.getString(R.string.notification_subtext_one) + " \uD83D\uDCAA");
                subTextList.add(1, context.getString(R.string.notification_subtext_two) + " \uD83D\uDC4C");
                subTextList.add(2, "\uD83D\uDD25 " + context.getString(R.string.notification_subtext_three));
                subTextList.add(3, context.getString(R.string.notification_subtext_four));
                random = new Random();
                rand = random.nextInt(titlesList.size());
            }


            // rand is set in each branch after that branch fills both lists. It stays in range as
            // long as each branch adds titles and bodies in equal numbers.
            String title = titlesList.get(rand);
            String subtext = subTextList.get(rand);


            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, SecondActivity.class);
            intent.putExtra("fromNotification", true);
            // CLEAR_TOP with SINGLE_TOP reuses a running SecondActivity instead of stacking
            // another. The PendingIntent below uses request code 100 and the same target as the
            // two premium workers that open SecondActivity. Extras are not part of PendingIntent
            // matching, so FLAG_UPDATE_CURRENT rewrites the extras of such a PendingIntent still
            // outstanding.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //Pending Intent to open Activity on tap of Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Notification Manager Instance
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channel "101" is created only on API 26 and above; repeating the call on later runs
            // keeps its existing importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("101", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //Notification Builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "101");
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setContentTitle(title);
            builder.setContentText(subtext);

            // BigTextStyle lets the full body show when the notification is expanded instead of
            // one truncated line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(subtext);
            builder.setStyle(bigTextStyle);

            // Auto-cancel clears the notification once it is tapped.
            builder.setAutoCancel(true);
            builder.setSound(uri);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            // PRIORITY_MAX applies below API 26; from API 26 the channel's importance takes over.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Id 1 is shared with every worker in this package, so this reminder replaces any of
            // their notifications still showing, and they replace it.
            notificationManager.notify(1, builder.build());

        } catch (Exception e) {
            // Printed only; doWork still returns success.
            e.printStackTrace();
        }

    }
}
