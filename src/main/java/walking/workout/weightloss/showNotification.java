/*
 * Decides, each time a broadcast arrives, whether to post a reminder notification for a day
 * without a walk, and picks its wording at random. Both inputs come from the private preferences
 * file: a "walked" flag that stops everything when true, and a counter "sendNotificationVal" that
 * lets the first triggers pass silently and only then allows a notification. The message set
 * depends on the running package name, and a single random index selects both the title and body.
 * Tapping the notification opens SecondActivity with a "fromNotification" extra.
 */
package walking.workout.weightloss;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.Random;

import androidx.core.app.NotificationCompat;

import jogging.workout.weightloss.R;

/**
 * Receiver with no state kept between broadcasts besides what it writes to shared preferences; how
 * often it fires depends on whoever schedules the broadcast.
 */
public class showNotification extends BroadcastReceiver {
    /**
     * Reassigned at the start of every onReceive, so it holds no value carried over between
     * broadcasts.
     */
    public SharedPreferences preferences ;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same file and mode must be used by whatever code writes "walked", or this receiver would
        // read defaults (false and 0) and behave as if no walk happened.
        preferences = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        // Missing key reads as 0, so a fresh install starts at the beginning of the counting
        // phase.
        int valNotification = preferences.getInt("sendNotificationVal", 0);
        Boolean isWalkedToday = preferences.getBoolean("walked",false);
        // When a walk is recorded for today, the method returns without touching the counter or
        // posting anything.
        if(!isWalkedToday)
        {
            // Reads the same key as valNotification, so both hold the same number here.
            Integer sendNotifcation = preferences.getInt("sendNotificationVal", 0);

            // The first two triggers without a walk only advance the counter
            if (sendNotifcation >= 2) {

                try {
                    Random r1 = new Random();
                    r1.nextInt(4);

                    Random r2 = new Random();
                    r2.nextInt(4);

                    // Titles and body texts are parallel lists: entry i of one belongs with entry
                    // i of the other, so each branch below must add the same number of items to
                    // both.
                    final ArrayList<String> titleMessages = new ArrayList<>();
                    final ArrayList<String> subTextMessages = new ArrayList<>();
                    Random r;
                    int random;

                    // Package name chooses the wording, letting one receiver serve several app
                    // builds; any other package falls through to the generic four-message set.
                    if( context.getPackageName().equals("walking.workout.weightloss"))
                    {
                        titleMessages.add(0, context.getString(R.string.one_notification_title_walking) + " \uD83E\uDD2F");
                        titleMessages.add(1, context.getString(R.string.two_notification_title_walking) + " \uD83D\uDC4A\uD83C\uDFFD");
                        titleMessages.add(2, context.getString(R.string.three_notification_title_walking)+" \u2665");
                        titleMessages.add(3, context.getString(R.string.four_notification_title_walking)+" \u270C\uD83C\uDFFD");
                        titleMessages.add(4, context.getString(R.string.five_notification_title_walking)+" \uD83C\uDF3F");
                        titleMessages.add(5, context.getString(R.string.six_notification_title_walking));
                        titleMessages.add(6, context.getString(R.string.seven_notification_title_walking));
                        titleMessages.add(7, context.getString(R.string.eight_notification_title_walking));
                        titleMessages.add(8, context.getString(R.string.nine_notification_title_walking));
                        titleMessages.add(9, context.getString(R.string.ten_notification_title_walking)+" \uD83E\uDD45");
                        titleMessages.add(10, context.getString(R.string.eleven_notification_title_walking)+" \uD83E\uDDDE\u200D\u2642");
                        titleMessages.add(11, context.getString(R.string.twelve_notification_title_walking)+" \uD83D\uDE47\uD83C\uDFFB\u200D\u2640\uD83E\uDD26\uD83C\uDFFD\u200D\u2640\uD83D\uDE47\uD83C\uDFFC\u200D\u2642\u2642");
                        titleMessages.add(12, context.getString(R.string.thirteen_notification_title_walking)+" \uD83D\uDC4D\uD83C\uDFFD\u2642");

                        subTextMessages.add(0, context.getString(R.string.one_notification_subtext_walking)+" \uD83D\uDE03");
                        subTextMessages.add(1, context.getString(R.string.two_notification_subtext_walking)+" \uD83C\uDFC3\uD83C\uDFFD\u200D\u2640\uD83C\uDFC3\uD83C\uDFFD\u200D");
                        subTextMessages.add(2, context.getString(R.string.three_notification_subtext_walking)+" \uD83D\uDEB6\uD83C\uDFFB\u200D\u2642\uD83D\uDEB6\uD83C\uDFFC\u200D");
                        subTextMessages.add(3, context.getString(R.string.four_notification_subtext_walking)+" \uD83C\uDF7D");
                        subTextMessages.add(4, context.getString(R.string.five_notification_subtext_walking)+" \uD83C\uDF89\uD83C\uDF8A");
                        subTextMessages.add(5, context.getString(R.string.six_notification_subtext_walking)+" \uD83D\uDC5F");
                        subTextMessages.add(6, context.getString(R.string.seven_notification_subtext_walking));
                        subTextMessages.add(7, context.getString(R.string.eight_notification_subtext_walking));
                        subTextMessages.add(8, context.getString(R.string.nine_notification_subtext_walking));
                        subTextMessages.add(9, context.getString(R.string.ten_notification_subtext_walking));
                        subTextMessages.add(10, context.getString(R.string.eleven_notification_subtext_walking)+"\uD83E\uDD7E");
                        subTextMessages.add(11, context.getString(R.string.twelve_notification_subtext_walking)+" \uD83D\uDC86\uD83C\uDFFC\u200D\u2640\uD83D\uDC81\uD83C\uDFFD\u200D");
                        subTextMessages.add(12, context.getString(R.string.thirteen_notification_subtext_walking)+" \uD83C\uDF33");

                        // nextInt(size) yields 0 to size-1, so with 13 titles the index is 0 to 12
                        // and is valid for both lists.
                        r = new Random();
                        random = r.nextInt(titleMessages.size());

                    }
                    else if (context.getPackageName().equals("running.workout.weightloss"))
                    {
                        // Running set has 11 titles and 11 body texts, so one index works for
                        // both.
                        titleMessages.add(0, context.getString(R.string.one_notification_title_running));
                        titleMessages.add(1, context.getString(R.string.two_notification_title_running));
                        titleMessages.add(2, context.getString(R.string.three_notification_title_running));
                        titleMessages.add(3, context.getString(R.string.four_notification_title_running));
                        titleMessages.add(4, context.getString(R.string.five_notification_title_running));
                        titleMessages.add(5, context.getString(R.string.six_notification_title_running));
                        titleMessages.add(6, context.getString(R.string.seven_notification_title_running));
                        titleMessages.add(7, context.getString(R.string.eight_notification_title_running));
                        titleMessages.add(8, context.getString(R.string.nine_notification_title_running));
                        titleMessages.add(9, context.getString(R.string.ten_notification_title_running));
                        titleMessages.add(10, context.getString(R.string.eleven_notification_title_running));


                        subTextMessages.add(0, context.getString(R.string.one_notification_subtext_running)+"\u23F0");
                        subTextMessages.add(1, context.getString(R.string.two_notification_subtext_running)+" \uD83C\uDFC3\uD83C\uDFFD\u200D\u2642\uFE0F");
                        subTextMessages.add(2, context.getString(R.string.three_notification_subtext_running)+" \uD83E\uDD29");
                        subTextMessages.add(3, context.getString(R.string.four_notification_subtext_running)+" \uD83D\uDC81\uD83C\uDFFD\u200D\u2640\uFE0F");
                        subTextMessages.add(4, context.getString(R.string.five_notification_subtext_running)+" \uD83D\uDC81\uD83C\uDFFD\u200D\u2640\uFE0F");
                        subTextMessages.add(5, context.getString(R.string.six_notification_subtext_running)+" \uD83D\uDC86\uD83C\uDFFC\u200D\u2640\uFE0F ");
                        subTextMessages.add(6, context.getString(R.string.seven_notification_subtext_running)+" \uD83D\uDC83\uD83C\uDFFD ");
                        subTextMessages.add(7, context.getString(R.string.eight_notification_subtext_running)+" \uD83D\uDE03");
                        subTextMessages.add(8, context.getString(R.string.nine_notification_subtext_running)+" \uD83D\uDE2C\uD83E\uDD19\uD83C\uDFFC ");
                        subTextMessages.add(9, context.getString(R.string.ten_notification_subtext_running)+" \uD83D\uDC4F\uD83C\uDFFD\uD83D\uDE4C\uD83C\uDFFD");
                        subTextMessages.add(10, context.getString(R.string.eleven_notification_subtext_running));




                        r =  new Random();
                        // With 11 entries, nextInt(11) returns 0 to 10.
                        random = r.nextInt(titleMessages.size());





                    }
                    else {
                        // Fallback set holds four entries per list; nextInt(4) below therefore
                        // returns 0 to 3.
                        titleMessages.add(0, context.getString(R.string.notification_title_one));
                        titleMessages.add(1, context.getString(R.string.start_walking_for_weight_loss_today));
                        titleMessages.add(2, context.getString(R.string.notification_title_three));
                        titleMessages.add(3, "\uD83D\uDEB6\u200D" + context.getString(R.string.notification_title_two));



                        subTextMessages.add(0, context.getString(R.string.notification_subtext_one)+" \uD83D\uDCAA");
                        subTextMessages.add(1, context.getString(R.string.notification_subtext_two)+" \uD83D\uDC4C");
                        subTextMessages.add(2, "\uD83D\uDD25 "+context.getString(R.string.notification_subtext_three));
                        subTextMessages.add(3, context.getString(R.string.notification_subtext_four));

                        r = new Random();
                        random = r.nextInt(titleMessages.size());
                    }



                    // Default notification sound URI from the system, used on versions where the
                    // sound is set per notification rather than per channel.
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Extra "fromNotification" tells SecondActivity it was launched by this
                    // reminder; CLEAR_TOP with SINGLE_TOP reuses an existing SecondActivity at the
                    // top of the task instead of stacking a new copy.
                    Intent notificationIntent = new Intent(context, SecondActivity.class);
                    notificationIntent.putExtra("fromNotification", true);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 100 and FLAG_UPDATE_CURRENT mean each new reminder refreshes
                    // the same pending intent instead of creating another one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Channel id must match between channel creation and the builder, or on
                    // Android 8 and later the notification is not shown.
                    String ANDROID_CHANNEL_ID = "101";
                    // Channels exist only from Android 8; calling createNotificationChannel again
                    // with an existing id does not create a second channel, so doing it on every
                    // broadcast is harmless.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(ANDROID_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    // On versions before Android 8 the channel id is ignored and the priority and
                    // sound set below control how the notification appears.
                    final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ANDROID_CHANNEL_ID);
                    notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
                    // Same random index for title and text keeps matching pairs together; for
                    // example random = 3 shows the fourth title with the fourth body text.
                    notificationBuilder.setContentTitle(titleMessages.get(random));
                    notificationBuilder.setContentText(subTextMessages.get(random));
                    // BigTextStyle lets the full body text show when the notification is expanded,
                    // since setContentText alone is cut to one line.
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(subTextMessages.get(random));
                    notificationBuilder.setStyle(bigTextStyle);
                    // Notification is removed when tapped.
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setSound(notificationSound);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    // PRIORITY_MAX gives heads-up display on older versions; on Android 8 and
                    // later the channel's IMPORTANCE_HIGH plays that role.
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                    // Fixed id 1 makes each new reminder replace the previous one, so at most one
                    // of these notifications is visible at a time.
                    notificationManager.notify(1, notificationBuilder.build());

                } catch (Exception e) {
                    // Any failure while building or posting is only printed; the counter is left
                    // unchanged in this branch either way.
                    e.printStackTrace();
                }
            }
            else {
                // Counter rises by one per unwalked trigger: 0 becomes 1, then 1 becomes 2, and
                // from a stored 2 onward the notification branch runs on every unwalked trigger,
                // since that branch never writes the counter.
                int newval = valNotification+1;
                preferences.edit().putInt("sendNotificationVal", newval).apply();
            }

        }




    }
}
