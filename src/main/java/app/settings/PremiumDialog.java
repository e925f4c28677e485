/*
 * Shows a full-width dialog offering a six-month plan, fills its message with a price read from
 * "prefs.xml", and sends its two buttons either to a purchase or to a dismissal. The
 * "cancelPressedPremium" flag in the same preferences file links the calls: every dismiss sets it,
 * onCreate reads it to relabel the cancel text, and the cancel handler reads it to choose between
 * closing and restarting MainActivity. So the first cancel only closes the dialog, while a cancel
 * on any later showing replaces the host activity with a fresh MainActivity.
 */
package app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.BillingHelper;
import walking.workout.weightloss.MainActivity;

public class PremiumDialog extends Dialog {
    /**
     * Host activity that supplies preferences, resources and the activity to finish; onCreate and
     * both click handlers dereference it, so it must be non-null.
     */
    public Activity activity;
    public String label;
    /**
     * Width in pixels from which onCreate derives the main layout's minimum width.
     */
    public int minWidth;
    public PremiumDialog(Context context, Activity activity, int minWidth) {
        super(context);
        this.label=label;
        this.activity=activity;
        this.minWidth = minWidth;

    }


    /**
     * Every call, including the one the purchase button makes, first records
     * "cancelPressedPremium" as true, so the next showing treats the user as having declined once.
     */
    @Override
    public void dismiss() {
        try {
            SharedPreferences prefs = activity.getSharedPreferences(
                    "prefs.xml", Context.MODE_PRIVATE);
            // apply updates the in-memory value at once and writes to disk later, so reads later
            // in the same process already see true.
            prefs.edit().putBoolean("cancelPressedPremium",true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is written before the window closes; a failed write is only printed and never
        // blocks the dismissal.
        super.dismiss();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Clearing the window background leaves only the inflated layout visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The dialog spans the screen width while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }catch (Exception e){
            e.printStackTrace();
        }
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.poup_premium_message);
        try {
            CardView layout = (CardView)findViewById(R.id.clickItemCardOffer);
            LinearLayout mainLayoutDialog = (LinearLayout)findViewById(R.id.mainLayoutDialog);
            // Leaves a 120 pixel margin: a minWidth of 1080 gives a minimum width of 960.
            mainLayoutDialog.setMinimumWidth(minWidth-120);
        }
        catch (Exception e){
            e.printStackTrace();
        }


        TextView cancel = (TextView)findViewById(R.id.tvCancel);
        try {

            SharedPreferences prefs = activity.getSharedPreferences(
                    "prefs.xml", Context.MODE_PRIVATE);
            // The label changes to the "later" string only when an earlier dismissal already set
            // the flag, so the first showing keeps the layout's own text.
            if(prefs.getBoolean("cancelPressedPremium",false)==true) {
                cancel.setText(activity.getResources().getString(R.string.later));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView vPriceMessage = (TextView)findViewById(R.id.vPriceMessage);
        TextView vMessage = (TextView)findViewById(R.id.vMessage);
        try {
            // The "6month" preference holds text whose part before the first "b;b" is the shown
            // price; when the key is missing or empty the message uses a fixed ₹1999 price.
            if(!activity.getSharedPreferences(
                    "prefs.xml", Context.MODE_PRIVATE).getString("6month", "").equals("")){
                String[] price = activity.getSharedPreferences(
                        "prefs.xml", Context.MODE_PRIVATE).getString("6month", "").split("b;b");

                String textVal = null;
                // split drops trailing empty parts, so a stored value made only of separators,
                // such as "b;b", yields an empty array and takes the fixed price; "₹999b;bX" gives
                // price[0] "₹999" and the message "<three_days_free>, then ₹999 / 6 <months>.".
                if(price.length>0){
                    if(price[0]!=null){
                        textVal = activity.getResources().getString(R.string.three_days_free)+", then "+price[0]+" / 6 "
                                +activity.getResources().getString(R.string.months)+".";
                        Log.d("premiumcalling","textVal : "+textVal);
                    } else{
                        textVal = activity.getResources().getString(R.string.three_days_free)+", then \u20B91999 / 6 "
                                +activity.getResources().getString(R.string.months)+".";
                    }
                }else{
                    textVal = activity.getResources().getString(R.string.three_days_free)+", then \u20B91999 / 6 "
                            +activity.getResources().getString(R.string.months)+".";
                }
                vMessage.setText(textVal);
            }else{
                String textVal = activity.getResources().getString(R.string.three_days_free)+", then \u20B91999 / 6 "
                        +activity.getResources().getString(R.string.months)+".";
                vMessage.setText(textVal);
            }

        }catch (Exception e){
            // Any failure while reading or formatting the stored price still sets the fixed-price
            // message.
            String textVal = activity.getResources().getString(R.string.three_days_free)+", then \u20B91999 / 6 "
                    +activity.getResources().getString(R.string.months)+".";
            vMessage.setText(textVal);
            Log.d("freesixer",e.getMessage());
            e.printStackTrace();

        }


        Button premiumButton = findViewById(R.id.buttonAction);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog closes before the purchase starts, and this also sets
                    // "cancelPressedPremium" through the dismiss override.
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The product id comes from "six_month_premiumId" and defaults to the id whose
                    // price the message shows. A failure shows a toast instead.
                    new BillingHelper(getContext(), activity).purchase(getContext(),
                            activity.getSharedPreferences(
                                    "prefs.xml", Context.MODE_PRIVATE).getString("six_month_premiumId", "6month_premium_ios3"), "6month");
                } catch (Exception e) {
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before this handler dismisses anything, so it reflects earlier
                // showings and not the current click.
                try {

                    SharedPreferences prefs = activity.getSharedPreferences(
                            "prefs.xml", Context.MODE_PRIVATE);
                    if(prefs.getBoolean("cancelPressedPremium",false)==true ) {
                        try {
                            // Second decline: the dialog closes, "appOpened" is set, and a new
                            // MainActivity starts with NEW_TASK and CLEAR_TOP and a "target" extra
                            // of "none" before the host activity finishes.
                            dismiss();
                            activity.getSharedPreferences(
                                    "prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("target", "none");
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // First decline only closes the dialog; the explicit write stores the same
                        // value the dismiss override has just stored.
                        dismiss();
                        activity.getSharedPreferences(
                                "prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium",true).apply();

                    }

                }catch (Exception e) {
                    // If reading the preferences fails, the handler takes the same restart path as
                    // a second decline.
                    try {
                        dismiss();
                        activity.getSharedPreferences(
                                "prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("appOpened",true).apply();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("target","none");
                        activity.startActivity(intent);
                        activity.finish();

                    }catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    e.printStackTrace();
                }
            }
        });
    }
}
