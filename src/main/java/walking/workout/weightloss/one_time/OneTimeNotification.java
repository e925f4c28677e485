/*
 * Receives the one-time offer alarm and turns it into a discount notification. The first delivery
 * only sets the "alarmring" flag and returns. Later deliveries post the notification unless the
 * offer was already viewed or "appOpenedtime" has reached 2. The discount percentage comes from
 * the stored intro and monthly prices and is written into the premium discount text. Tapping the
 * notification opens SecondActivity with an extra that marks its source, and an analytics event
 * then records the language, title and message.
 */
package walking.workout.weightloss.one_time;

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
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.Locale;

import androidx.core.app.NotificationCompat;

import jogging.workout.weightloss.R;

import preferences.PreferenceWriter;

import walking.workout.weightloss.SecondActivity;

public class OneTimeNotification extends BroadcastReceiver {
    public SharedPreferences prefs;



    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("prefs.xml", 0);
        // Because the first call only arms the flag, the second delivery is the earliest one that
        // can notify.
        boolean isOnetimeOfferAlarmSet = prefs.getBoolean("alarmring", false);
        if (isOnetimeOfferAlarmSet) {
            if((prefs.getBoolean("onTimeOfferViewed", false))||(prefs.getInt("appOpenedtime",0)>=2)) {
                return;
            }
        } else {
            PreferenceWriter.putBoolean(prefs, "alarmring", true);
            return;
        }
        try {
            String notifContentTitle = context.getString(R.string.get_it_now);
            String introPriceString = prefs.getString("actualIntroprice", "37");
            String monthPriceString = prefs.getString("actualmonthprice", "100");
            double introPrice=10;
            double monthPrice=100;
            if(introPriceString!=null) {
                // A stored price that is not a number throws here, and the outer catch ends the
                // receive without a notification.
                introPrice = Double.parseDouble(introPriceString);
            }
            if(monthPriceString!=null) {
                monthPrice = Double.parseDouble(monthPriceString);
            }
            int finalPercentageOff=10;
            try {
                double subtract = introPrice / monthPrice;
                subtract = subtract * 100;
                // Percent off is 100 minus the intro price as a rounded share of the monthly
                // price: 37 against 100 gives 37, so 63.
                finalPercentageOff = 100 - (int) Math.round(subtract);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // An intro price above the monthly price gives a negative value whose sign is flipped:
            // 150 against 100 gives -50, shown as 50. A result of exactly 0, or one above 99, is
            // replaced by 84.
            if(finalPercentageOff<=0)
            {
                finalPercentageOff=finalPercentageOff*(-1);
                if(finalPercentageOff==0)
                {
                    finalPercentageOff=84;
                }
            }
            else if(finalPercentageOff>99)
            {
                finalPercentageOff=84;
            }
            // The two-digit pattern pads single digits, so 5 becomes "05".
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String percentageOffString = decimalFormat.format(finalPercentageOff);
            String notifContentString = context.getString(R.string.premium_discount);
            // Each "10" in the resource text is swapped for the computed percentage.
            String discountContentString=notifContentString.replace("10",percentageOffString);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent notifIntent = new Intent(context, SecondActivity.class);
            notifIntent.putExtra("fromOneTimeNotifiacation", true);
            notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each post.
            PendingIntent pIntent = PendingIntent.getActivity(context, 100, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "102";
            // Channels exist only from Android O. Creating channel "102" again with the same id
            // leaves the existing channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = "Notification";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

                mNotifyMgr.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setSmallIcon(R.mipmap.ic_notification);
            mBuilder.setContentTitle(notifContentTitle);
            mBuilder.setContentText(discountContentString);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setWhen(System.currentTimeMillis());
            // 2 is the compat maximum priority, which sets urgency on devices older than channels.
            mBuilder.setPriority(2);
            // The fixed id 1 makes a new offer notification replace an earlier one that is still
            // shown.
            mNotifyMgr.notify(1, mBuilder.build());
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                bundle.putString("title",notifContentTitle);
                // The logged message is the resource text before the percentage was substituted.
                bundle.putString("message",notifContentString);
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeOfferNotificationShown", bundle);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
