/*
 * Builds the settings screen: it reads premium and notification flags from "prefs.xml" into
 * fields, styles the text rows with a bundled Roboto font, hides some rows by preference, by
 * package name or unconditionally, and attaches click handlers. The prefs and notificationStatus
 * fields are shared with SettingsClickListener, which toggles the workout notification through
 * them, so onCreateView must have set them before any row is clicked. Display steps sit in try
 * blocks that print and continue, so one failing view or resource skips only the rest of its own
 * block.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.language.LanguageActivity;

/**
 * The settings screen. onCreateView reads "prefs.xml" once, then wires each row either to a
 * SettingsClickListener id or to an inline listener.
 */
public class SettingsFragment extends Fragment {

    public static final int defaultCode = 0;
    /**
     * The inflated layout, kept so every lookup and the return value use the same view tree.
     */
    public View rootView;
    /**
     * Label of the workout notification row, written here and by SettingsClickListener id 2; it
     * stays null until the styling block below reaches it.
     */
    public TextView notificationStatus;
    /**
     * Label of the water reminder row, updated by the inline toggle below.
     */
    public TextView waterStatus;
    /**
     * Computed only in onCreateView, so a purchase made while the screen is shown appears only
     * after the view is rebuilt.
     */
    public boolean isPremium = false;
    /**
     * Initial toggle states; both default to on when their keys are missing.
     */
    public boolean notificationOn = true;
    public boolean waterNotificationOn = true;
    /**
     * Shared with SettingsClickListener and assigned at the start of onCreateView.
     */
    public SharedPreferences prefs;

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_settings_new, container, false);
      prefs = requireContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
      // A user with only "monthlySubscribed" true counts as premium; all three false or missing
      // gives false.
      if (prefs.getBoolean("purchased", false)
              || prefs.getBoolean("monthlySubscribed", false)
              || prefs.getBoolean("sixMonthSubscribed", false)) {
          isPremium = true;
      } else {
          isPremium = false;
      }
      notificationOn = prefs.getBoolean("notificationWorkout", true);
      waterNotificationOn = prefs.getBoolean("WaterNotification", true);


        CardView friendRelative = rootView.findViewById
               (R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById
               (R.id.privacyPolicy);
     CardView termsOfUse = rootView.findViewById
               (R.id.TermsOfUse);
        CardView instagramRelative = rootView.findViewById
               (R.id.InstagramRelative);
        CardView rateListRelative = rootView.findViewById
               (R.id.RateApp);
       CardView needHelpRelative = rootView.findViewById
              (R.id.NeedHelpRelative);
       CardView moreAppsRelative = rootView.findViewById
               (R.id.moreappsRelative);
        CardView shareFb = rootView.findViewById
                (R.id.fbShare);
        CardView removeAds = rootView.findViewById
                (R.id.RemoveAds);
        CardView autoMayRelative = rootView.findViewById(R.id.autoMay);
        CardView waterRelative = rootView.findViewById(R.id.water);
        CardView changePrefsRelative = rootView.findViewById(R.id.changePrefs);
      CardView changelanguage = rootView.findViewById(R.id.changelanguage);
        CardView stepCalculator = rootView.findViewById(R.id.stepTrack);
      CardView myPlanCard = rootView.findViewById(R.id.myPlan);
        CardView videoQuality = null;
        // If this lookup fails the field stays null; its ripple step at the end is inside a try,
        // so that failure is only printed.
        try{
          videoQuality = rootView.findViewById(R.id.highquality);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Shows "Version " followed by the installed versionName; if the package lookup fails
            // the label keeps its layout text.
            String version = "Version " +
                    requireContext().getPackageManager().
                            getPackageInfo(requireContext().getPackageName(), 0).versionName;
            TextView versionTv = rootView.findViewById(R.id.version);
            versionTv.setText(version);
            versionTv.setTypeface(getRobotoTypeface(requireContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each view is looked up and cast in turn; a missing id or a view that is not a TextView
        // stops the block there and skips the rest, including the two status labels below.
        try {
            ((TextView) rootView.findViewById(R.id.privacyPolicyText1))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.TermsOfUseText1))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.text1))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.fbSharetext1))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.changelanguageText))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.text2))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.textTag))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.text5))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.watertext5))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.text3))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.text4))
                    .setTypeface(getRobotoTypeface(requireContext()));
            TextView removeAdsText = rootView.findViewById(R.id.RemoveAdsText);
            removeAdsText.setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.changePlanText))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.autoMayText))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.changePrefsText))
                    .setTypeface(getRobotoTypeface(requireContext()));
            ((TextView) rootView.findViewById(R.id.stepTrackText))
                    .setTypeface(getRobotoTypeface(requireContext()));
            // These assignments must run before the on/off setup and before any toggle click, both
            // of which read notificationStatus and waterStatus.
            notificationStatus = rootView.findViewById(R.id.autoMayarrow);
            notificationStatus.setTypeface(getRobotoTypeface(requireContext()));
            waterStatus = rootView.findViewById(R.id.waterarrow);
            waterStatus.setTypeface(getRobotoTypeface(requireContext()));

            try {
                // Premium users see the premium label, a disabled row and a hidden arrow; the
                // row's listener is still attached below, but a disabled view delivers no clicks.
                if (isPremium) {
                    removeAdsText.setText(getString(R.string.premium_user));
                    removeAds.setEnabled(false);
                    ImageView rightArrowView = rootView.findViewById(R.id.RemoveAdsarrow);
                    rightArrowView.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    // Hides the language row when "langOnlyEnglish" is true; its listener is attached either way.
    if(prefs.getBoolean("langOnlyEnglish", false)){
        changelanguage.setVisibility(View.GONE);
    }
       changelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                  // getActivity() here is the host at click time.
                  Intent intent = new Intent(getActivity(), LanguageActivity.class);
                  startActivity(intent);
              }
              catch (Exception e){
                  e.printStackTrace();
              }
            }
        });

      // Id 0 resets "premiumFromSettings" and opens MainActivity with the "fromCardView" extra.
      removeAds.setOnClickListener(new SettingsClickListener(this, 0));
        try {
            // The labels follow the flags read at the top rather than a fresh read; a still-null
            // status field throws into the catch, which stops the remaining label setup.
            if (notificationOn) {
                notificationStatus.setText(requireContext().getResources().getString(R.string.on));
            } else {
                notificationStatus.setText(requireContext().getResources().getString(R.string.off));
            }
            if (waterNotificationOn) {
                waterStatus.setText(requireContext().getResources().getString(R.string.on));
            } else {
                waterStatus.setText(requireContext().getResources().getString(R.string.off));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    // The step tracker row is hidden for two package names; its listener is attached regardless.
    if(getActivity().getPackageName().equals("jump.rope.workout.counter") || getActivity()
            .getPackageName().equals("cycling.tracker.weightloss")){
        stepCalculator.setVisibility(View.GONE);
    }

    stepCalculator.setOnClickListener(new SettingsClickListener(this,  1));
        try {
            // The plan row is hidden in every case.
            myPlanCard.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the same "changePrefs" key as id 3 in SettingsClickListener, with the
                    // value "myplan" instead.
                    Intent intent = new Intent(requireContext(), MainActivity.class);
                    intent.putExtra("changePrefs", "myplan");
                    requireContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        autoMayRelative.setOnClickListener(new SettingsClickListener(this, 2));

        waterRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mirrors SettingsClickListener id 2 for "WaterNotification": a missing key
                    // counts as on, and each branch flips both the label and the preference.
                    if (!prefs.getBoolean("WaterNotification", true)) {
                        waterStatus.setText(requireContext().getResources().getString(R.string.on));
                        prefs.edit().putBoolean("WaterNotification", true).apply();
                    } else if (prefs.getBoolean("WaterNotification", true)) {
                        waterStatus.setText(requireContext().getResources().getString(R.string.off));
                        prefs.edit().putBoolean("WaterNotification", false).apply();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        changePrefsRelative.setOnClickListener(new SettingsClickListener(this, 3));

        // Ids 4 to 7 open privacy, terms, share and rate; 8 goes to the listener's default case.
        privacyPolicy.setOnClickListener(new SettingsClickListener(this, 4));
      termsOfUse.setOnClickListener(new SettingsClickListener(this, 5));
        friendRelative.setOnClickListener(new SettingsClickListener(this, 6));
        rateListRelative.setOnClickListener(new SettingsClickListener(this, 7));
      moreAppsRelative.setOnClickListener(new SettingsClickListener(this, 8));

        try {
            Resources resources = getResources();
            // Each card receives its own drawable from a separate getDrawable call, since one
            // Drawable set on several views would share its state.
            privacyPolicy.setForeground(resources.getDrawable(R.drawable.ripple, null));
            termsOfUse.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            friendRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            instagramRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            needHelpRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            moreAppsRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            rateListRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            shareFb.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            removeAds.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            waterRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            myPlanCard.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            try {
                // These last two have their own catch for missing resources; a null videoQuality
                // raises a different exception, which the outer catch prints.
                autoMayRelative.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            }
            catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
            try {
                videoQuality.setForeground(getResources().getDrawable(R.drawable.ripple, null));
            }
            catch (Resources.NotFoundException e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same view tree stored in rootView.
        return rootView;
  }
    /**
     * Builds a typeface from the "onboarding/Roboto-Regular.ttf" asset on every call, so each
     * styled view above triggers a separate asset load.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"onboarding/Roboto-Regular.ttf");
    }

}
