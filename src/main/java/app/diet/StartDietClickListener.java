/*
 * Handles a tap that makes a plan the current diet, using the host PlanAdapter's preferences, plan
 * text, name and context. With no current plan it saves the choice at once. With a different plan
 * it first asks for confirmation, and with the same plan it only shows a toast. Saving writes four
 * preferences and then calls refreshPlan.
 */
package app.diet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import jogging.workout.weightloss.R;

public class StartDietClickListener implements View.OnClickListener {

    /**
     * The host's prefs, dietPlan, dietName, context and refreshPlan are read at click time, not
     * when this listener is constructed.
     */
    public final PlanAdapter dietHost;

    public StartDietClickListener(PlanAdapter planAdapter) {
        dietHost = planAdapter;
    }

    @Override
    public void onClick(View view) {
        try {
            // An empty currentDietPlan, which is also the default when unset, means no plan is
            // being followed.
            if (dietHost.prefs.getString("currentDietPlan", "").equals("")) {

                dietHost.prefs.edit().putString("currentDietPlan", dietHost.dietPlan).apply();
                dietHost.prefs.edit().putString("dietNameSelected", dietHost.dietName).apply();
                // The day count is set to -1 and dietClear is emptied for the new plan. The
                // dialog's OK branch repeats these four writes, and the two must match.
                dietHost.prefs.edit().putInt("dietNumberOfDays", -1).apply();
                dietHost.prefs.edit().putString("dietClear", "").apply();

                dietHost.refreshPlan();

                Toast.makeText(dietHost.context, "Diet plan started", Toast.LENGTH_SHORT).show();

            } else {

                // Plans are compared as whole strings, so any difference in the stored text counts
                // as another plan.
                if (!dietHost.prefs.getString("currentDietPlan", "").equals(dietHost.dietPlan)) {

                    AlertDialog alertDialog = new AlertDialog.Builder(dietHost.context).create();
                    alertDialog.setTitle(dietHost.context.getResources().getString(R.string.following_another_diet));
                    alertDialog.setMessage(dietHost.context.getResources().getString(R.string.you_may_lose_streak));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, dietHost.context.getResources().getString(R.string.ok_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    // apply() updates the in-memory values before returning, so
                                    // reads made after this, such as in refreshPlan, see the new
                                    // plan.
                                    dietHost.prefs.edit().putString("currentDietPlan", dietHost.dietPlan).apply();
                                    dietHost.prefs.edit().putString("dietNameSelected", dietHost.dietName).apply();
                                    dietHost.prefs.edit().putInt("dietNumberOfDays", -1).apply();
                                    dietHost.prefs.edit().putString("dietClear", "").apply();


                                    dietHost.refreshPlan();


                                    dialog.dismiss();

                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, dietHost.context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    dialog.dismiss();

                                }
                            });
                    alertDialog.create();
                    alertDialog.show();

                } else {
                    Toast.makeText(dietHost.context, "Already following this diet plan.", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e){e.printStackTrace();}
    }
}
