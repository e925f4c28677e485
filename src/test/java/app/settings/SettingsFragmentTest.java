/*
 * Exercises the settings screen through its real activity. It covers labels derived from stored
 * preferences, two reminder toggles that write back their booleans, rows that start other screens
 * or outside links, and the step calculator reached from one of those rows. settings builds and
 * idles the activity so that deferred work has run. click returns the next intent the activity
 * started, and screen reduces it to a class name plus one string extra for compact comparison.
 * Preferences are shared with the app, so whatever is written before settings() shapes what the
 * screen shows.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jogging.workout.weightloss.R;
import walking.workout.weightloss.StepCalculator;
import walking.workout.weightloss.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);

    Activity settings() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionReminderStatesAndPremiumLabel() {
        // A disabled workout reminder and a lifetime purchase are stored before the activity reads
        // them.
        prefs.edit().putBoolean("notificationWorkout", false).putBoolean("purchased", true).apply();
        Activity a = settings();
        assertTrue(text(a, R.id.version).startsWith("Version "));
        assertEquals(a.getString(R.string.off), text(a, R.id.autoMayarrow));
        // The water reminder key is not written here, and it shows as on.
        assertEquals(a.getString(R.string.on), text(a, R.id.waterarrow));
        assertEquals(a.getString(R.string.premium_user), text(a, R.id.RemoveAdsText));
        // A paying user sees the premium label, and the remove-ads row is disabled.
        assertFalse(a.findViewById(R.id.RemoveAds).isEnabled());
    }

    @Test
    public void eachReminderToggleFlipsTwice() {
        Activity a = settings();
        // Each pair is a clickable row and the label showing its state, matched by index to the
        // preference key in keys.
        int[][] rows = {{R.id.autoMay, R.id.autoMayarrow}, {R.id.water, R.id.waterarrow}};
        String[] keys = {"notificationWorkout", "WaterNotification"};
        for (int i = 0; i < 2; i++) {
            // With nothing stored, each toggle starts on, so the first click turns it off and the
            // second turns it back on.
            a.findViewById(rows[i][0]).performClick();
            assertEquals(a.getString(R.string.off), text(a, rows[i][1]));
            assertFalse(prefs.getBoolean(keys[i], true));
            a.findViewById(rows[i][0]).performClick();
            assertEquals(a.getString(R.string.on), text(a, rows[i][1]));
            assertTrue(prefs.getBoolean(keys[i], false));
        }
    }

    Intent click(Activity a, int row) {
        a.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once and later calls see only newer ones.
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i, String extra) {
        // An absent extra gives null, which string concatenation renders as "null".
        return i.getComponent().getClassName() + " " + i.getStringExtra(extra);
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity a = settings();
        String app = "walking.workout.weightloss.";
        assertEquals(app + "MainActivity fromCardView", screen(click(a, R.id.RemoveAds), "fromCardView"));
        assertEquals(app + "MainActivity changePrefs", screen(click(a, R.id.changePrefs), "changePrefs"));
        // The language screen carries no extra, so looking up an unused key yields "null".
        assertEquals(app + "language.LanguageActivity null", screen(click(a, R.id.changelanguage), "x"));
        assertEquals(app + "PrivacyAndTerms privacy", screen(click(a, R.id.privacyPolicy), "privacy"));
        assertEquals(app + "PrivacyAndTerms termsofuse", screen(click(a, R.id.TermsOfUse), "termsofuse"));

        String store = "https://play.google.com/store/apps/details?id=walking.workout.weightloss";
        // The share row starts a chooser, and the actual send intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = click(a, R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " " + store, share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        // Rating opens the store page and also shows a toast asking for a review.
        assertEquals(store, click(a, R.id.RateApp).getDataString());
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps", click(a, R.id.moreappsRelative).getDataString());
    }

    @Test
    public void stepCalculatorComputesStepsForADistance() {
        Intent i = click(settings(), R.id.stepTrack);
        // The calculator is started with the intent the row produced, so it gets whatever extras
        // the settings screen attached.
        Activity calc = Robolectric.buildActivity(StepCalculator.class, i).setup().get();
        ((EditText) calc.findViewById(R.id.stepDistanceInput)).setText("1.524");
        // 2000 steps for a distance of 1.524 means 0.000762 distance units per step.
        calc.findViewById(R.id.stepCalculateButton).performClick();
        assertEquals("2000 steps", text(calc, R.id.stepResult));
        // Both an empty input and a negative value give the prompt to enter a distance instead of
        // a step count.
        for (String notADistance : new String[]{"", "-3"}) {
            ((EditText) calc.findViewById(R.id.stepDistanceInput)).setText(notADistance);
            calc.findViewById(R.id.stepCalculateButton).performClick();
            assertEquals(calc.getString(R.string.step_enter_distance), text(calc, R.id.stepResult));
        }
    }
}
