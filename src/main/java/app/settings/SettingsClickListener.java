/*
 * Handles clicks on settings rows by a fixed integer id chosen when the listener is built, each id
 * running one action through the owning SettingsFragment. Actions open MainActivity or another
 * screen with an identifying extra, toggle the workout notification preference, share or rate the
 * app through a Google Play URL, or open a developer page. The fragment must already have run
 * onCreateView, because ids 0 and 2 use its prefs field and id 2 its notificationStatus label.
 * Each case returns straight after its action.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.MainActivity;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * The fragment wires 0 to its remove-ads card, 1 step tracker, 2 workout notifications, 3
     * change preferences, 4 privacy, 5 terms, 6 share, 7 rate; any other value, such as the 8 it
     * passes for more apps, takes the default case.
     */
    public final int id;
    /**
     * Supplies context, preferences and the status label; it must be attached when a click
     * arrives, since requireContext throws otherwise.
     */
    public final SettingsFragment owner;

    public SettingsClickListener(SettingsFragment owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0: {
                SettingsFragment fragment = owner;

                try {

                    // The preference is reset to false before MainActivity starts with the
                    // "fromCardView" extra, and apply makes the new value visible in memory at
                    // once.
                    fragment.prefs.edit().putBoolean("premiumFromSettings", false).apply();
                    Intent intent = new Intent(fragment.requireContext(), MainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    fragment.requireContext().startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 1: {
                try {
                    Intent intent = new Intent(owner.requireContext(),
                            walking.workout.weightloss.StepCalculator.class);
                    intent.putExtra("privacy", "privacy");
                    // Launches through the fragment rather than its context, so the start is tied
                    // to the fragment's host activity.
                    owner.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 2: {
                SettingsFragment fragment = owner;

                try {
                    // A missing "notificationWorkout" key counts as on, so the first click on a
                    // fresh install turns it off; each branch updates the label and the preference
                    // together.
                    if (!fragment.prefs.getBoolean("notificationWorkout", true)) {
                        fragment.notificationStatus.setText(fragment.requireContext().getResources().getString(R.string.on));
                        fragment.prefs.edit().putBoolean("notificationWorkout", true).apply();
                    } else {
                        if (fragment.prefs.getBoolean("notificationWorkout", true)) {
                            fragment.notificationStatus.setText(fragment.requireContext().getResources().getString(R.string.off));
                            fragment.prefs.edit().putBoolean("notificationWorkout", false).apply();
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 3: {
                try {

                    Intent intent = new Intent(owner.requireContext(), MainActivity.class);
                    // Same MainActivity launch as id 0, but with a "changePrefs" extra and no
                    // preference write.
                    intent.putExtra("changePrefs", "changePrefs");
                    owner.requireContext().startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 4: {
                try {
                    Intent intent = new Intent(owner.requireContext(),
                            walking.workout.weightloss.PrivacyAndTerms.class);
                    // Ids 4 and 5 open the same activity and differ only in the extra key set,
                    // "privacy" here and "termsofuse" below.
                    intent.putExtra("privacy", "privacy");
                    owner.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 5: {
                try {
                    Intent intent = new Intent(owner.requireContext(),
                            walking.workout.weightloss.PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    owner.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 6: {
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    // The shared text is the store listing URL built from the application_id
                    // string resource.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id="
                                    + owner.requireContext().getResources()
                                    .getString(R.string.application_id));
                    owner.startActivity(Intent.createChooser(shareIntent, "Enjoy this awesome app"));
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 7: {
                try {
                    Toast.makeText(owner.requireContext(), "Please add review in Google Play.",
                            Toast.LENGTH_SHORT).show();
                    Uri marketUri = Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + owner.requireContext()
                                    .getResources()
                                    .getString(R.string.application_id));
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // NO_HISTORY, MULTIPLE_TASK and NEW_DOCUMENT open the store page in its own
                    // task that is not kept in the back stack.
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        owner.startActivity(rateIntent);
                    } catch (ActivityNotFoundException e) {
                        // When no app accepts the flagged intent, the same URL is sent again
                        // without the extra flags.
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + owner.requireContext()
                                        .getResources()
                                        .getString(R.string.application_id)));
                        owner.startActivity(intent3);
                    }

                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            default: {
                // Reached by every id outside 0 to 7, including the 8 SettingsFragment passes, and
                // opens the developer listing URL.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/developer?id=Sample+Apps"));
                    owner.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
        }
    }
}
