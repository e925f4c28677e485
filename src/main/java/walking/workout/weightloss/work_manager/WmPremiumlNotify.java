/*
 * A WorkManager worker that posts a randomly chosen premium-trial promotion, but only while none
 * of four purchase flags in "prefs.xml" is true. doWork stores the preferences in a field, checks
 * the flags and calls showPremiumNotification. That method picks one title with its matching body,
 * posts it on channel "16463" with id 1, then logs a Firebase Analytics event. Tapping opens
 * MainActivity with the string extra fromCardView. Exceptions are printed, and the work always
 * ends as success.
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
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.MainActivity;

public class WmPremiumlNotify extends Worker {
    public SharedPreferences preferences;

    public WmPremiumlNotify(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @androidx.annotation.NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            // Keys that were never written read as false, so a fresh install counts as not
            // purchased and gets the notification.
            Boolean getpurchased = preferences.getBoolean("purchased", false);
            Boolean getmonthpurchased = preferences.getBoolean("monthlySubscribed", false);
            Boolean get6monthpurchased = preferences.getBoolean("sixMonthSubscribed", false);
            Boolean premiumTaken = preferences.getBoolean("premiumTaken", false);

            // Any single true flag suppresses the notification for this run.
            if (!getpurchased && !getmonthpurchased && !get6monthpurchased && !premiumTaken) {
                showPremiumNotification(getApplicationContext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Success is returned even when the notification was skipped or failed, so WorkManager
        // does not retry.
        return ListenableWorker.Result.success();
    }

    public final void showPremiumNotification(Context context) {
        try {
            ArrayList<String> titlesList;
            ArrayList<String> subTextList;

            titlesList = new ArrayList<>();
            subTextList = new ArrayList<>();

            String title1 = "Expiring Soon: 3 days free of Premium";
            String title2 = "Rush & Grab Now: 3 days of Premium for free";

            titlesList.add(0, title1);
            titlesList.add(1, title2);

            String subText1 = "You are eligible for three free days of Personalized Premium Experience. Tap to get your workout plans.";
            String subText2 = "Tap here to get 3 days of free Premium and get personalized workout plans to achieve your goals.";


            subTextList.add(0, subText1);
            subTextList.add(1, subText2);


            // One index picks from both lists, keeping each title paired with the body at the same
            // position. The lists must stay the same length, or get on the shorter one can throw
            // and the outer catch drops the notification. With two entries, rand is 0 or 1.
            Random random = new Random();
            int rand = random.nextInt(titlesList.size());
            String title = titlesList.get(rand);
            String subText = subTextList.get(rand);

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            // Unlike the other workers here, this extra is a String, not a boolean.
            intent.putExtra("fromCardView", "fromCardView");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //Pending Intent to open Activity on tap of Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Notification Manager Instance
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("16463", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //Notification Builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16463");
            builder.setSmallIcon(R.drawable.premium_notify_icon);
            builder.setContentTitle(title);
            builder.setContentText(subText);

            // BigTextStyle lets the whole body show when the notification is expanded instead of
            // being cut off at one line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(subText);
            builder.setStyle(bigTextStyle);

            builder.setAutoCancel(true);
            builder.setSound(uri);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationManager.notify(1, builder.build());

            // Logged after notify and in its own try, so an analytics failure neither prevents nor
            // undoes the posted notification.
            try {

                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent("premiumNotifyShown", params);

            }catch (Exception e ){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
