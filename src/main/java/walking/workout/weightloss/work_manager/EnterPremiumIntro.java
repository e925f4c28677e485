/*
 * A WorkManager worker that records two flags in the "prefs.xml" preferences and then posts a
 * one-time offer notification. The notification's discount percentage is computed from two stored
 * prices. doWork must assign the preferences field before calling showOneTimeOfferNotification,
 * which reads the prices from it. Called on its own, that method hits a null field, the outer
 * catch swallows the error and nothing is shown. Tapping opens SecondActivity with two boolean
 * extras, and a Firebase Analytics event is logged after posting on channel "102" with id 1.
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
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.Locale;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.SecondActivity;

public class EnterPremiumIntro extends Worker {
    /**
     * Set only by doWork and read by showOneTimeOfferNotification.
     */
    public SharedPreferences preferences;

    public EnterPremiumIntro(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @androidx.annotation.NonNull
    @Override
    public Result doWork() {
        try {

            preferences = getApplicationContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            Log.d("enterintroPage","notification finished");
            // Each put uses its own editor. apply updates the in-memory values at once and writes
            // to disk in the background.
            preferences.edit().putInt("appOpenedtime",1).apply();
            preferences.edit().putBoolean("alarmset",true).apply();
            showOneTimeOfferNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }

    public final void showOneTimeOfferNotification(Context context) {
        try {
            String title = context.getString(R.string.get_it_now);

            String actualIntroPrice =   preferences.getString("actualIntroprice", "37");
            String actualmonthprice =   preferences.getString("actualmonthprice", "100");

            Double introprice = 10.0;
            Double actualmonthpr = 100.0;

            if (actualIntroPrice != null) {
                // A stored value that is not a number makes parseDouble throw, and the outer catch
                // then drops the whole notification.
                introprice = Double.parseDouble(actualIntroPrice);
            }

            if (actualmonthprice != null) {
                actualmonthpr = Double.parseDouble(actualmonthprice);
            }

            // With the defaults "37" and "100" this is 37.0, so remainingPercentage becomes 100 -
            // 37 = 63.
            Double priceProbability = (introprice / actualmonthpr) * 100;

            int remainingPercentage = 10;

            try {
                remainingPercentage = 100 - (int) Math.round(priceProbability);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // An intro price above the month price gives a negative result that is flipped:
            // 150/100 gives -50, then 50. Equal prices give 0 and an intro price of 0 gives 100,
            // and both fall back to 84. A month price of "0" yields Infinity or NaN, whose
            // rounding also ends at 84.
            if (remainingPercentage <= 0) {
                remainingPercentage *= -1;
                if (remainingPercentage == 0) {
                    remainingPercentage = 84;
                }
            } else if (remainingPercentage > 99) {
                remainingPercentage = 84;
            }

            // The pattern pads to at least two digits, so 5 becomes "05" while 63 or 84 stay as
            // they are.
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String formatPercentage = decimalFormat.format(remainingPercentage);

            // replace swaps every "10" in the template, and the template holds exactly one, so 63
            // gives "You've won 63% off on Keto premium. Get it now."
            String message =  "You've won 10% off on Keto premium. Get it now."
                    .replace("10", formatPercentage);


            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, SecondActivity.class);
            intent.putExtra("fromEnterPremiumIntro",true);
            intent.putExtra("fromOneTimeNotifiacation",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //Pending Intent to open Activity on tap of Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Notification Manager Instance
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //Notification Builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "102");
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setContentTitle("Claim one-time offer");
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setSound(uri);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationManager.notify(1, builder.build());

            // Analytics runs in its own try, so a failure there is printed without reaching the
            // outer catch. The message parameter carries the template text with the literal 10,
            // not the computed percentage.
            try {

                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());

                params.putString("title", title);
                params.putString("message", "You've won 10% off on Keto premium. Get it now.");

                FirebaseAnalytics.getInstance(context).logEvent("oneTimeOfferNotificationShown", params);

            }catch (Exception e ){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
