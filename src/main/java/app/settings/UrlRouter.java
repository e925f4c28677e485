package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.BillingHelper;
import walking.workout.weightloss.SecondActivity;

/**
 * Native actions for the onboarding and premium pages' bridge links (decoded
 * http://appbridge.example/ACTION/DATA) that PageNavigationClient hands on: "changePref" returns to
 * the app with the saved plan, "premium" offers the plans to buy. Other actions need nothing here.
 */
public final class UrlRouter {
    public final BillingHelper billing;
    public final Context context;
    public final Activity owner;
    public final SharedPreferences prefs;

    public UrlRouter(BillingHelper billing, Context context, Activity owner) {
        this.billing = billing;
        this.context = context;
        this.owner = owner;
        this.prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    public void handleUrl(String decodedUrl) {
        String[] parts = decodedUrl.split("/");
        String action = parts.length > 3 ? parts[3] : "";
        Log.d("urlrouter", "action: " + action);
        if (action.equals("changePref")) {
            Intent intent = new Intent(owner, SecondActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.startActivity(intent);
            owner.finish();
        } else if (action.equals("premium")) {
            new AlertDialog.Builder(owner)
                    .setTitle(R.string.plan_choice_title)
                    .setPositiveButton(R.string.plan_six_month, new PremiumClickListener(this, 0))
                    .setNegativeButton(R.string.plan_monthly, new PremiumClickListener(this, 1))
                    .show();
        }
    }
}
