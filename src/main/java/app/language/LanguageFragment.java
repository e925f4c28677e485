/*
 * Shows a language picker filled from a server response and, once a language is set, saves it,
 * switches the app's resource locale and moves on to the next screen. onCreateView prepares the
 * views and preferences, then calls loadLanguages if a connection check passes; otherwise it shows
 * the dialog from buildErrorDialog, whose Retry button calls loadLanguages again. The asynchronous
 * response first stores premium product ids. It then either builds one radio button per language
 * behind a clickable card or, with a single language, applies that language at once. Both paths
 * read the fields set in onCreateView, so those must be assigned before a request starts.
 */
package app.language;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.SecondActivity;

public class LanguageFragment extends Fragment {


    /**
     * Set to the host activity in onCreateView; used as the dialog context and to reach the
     * application Resources whose locale is changed.
     */
    public Context appContext;
    /**
     * Inflated layout; radio group lookups and the Snackbar both go through it.
     */
    public View rootView;
    /**
     * Hidden until a list of more than one language arrives; tapping it confirms the checked
     * language.
     */
    public CardView cardView;
    /**
     * Loading text shown while the request runs, hidden again on the picker path and on every
     * error path that reaches it.
     */
    public TextView langText;
    public ProgressWheel progressWheel;
    /**
     * Built in onCreateView; supplies the HTTP client and the query string appended to the
     * language request.
     */
    public AppConfig apiClient;
    /**
     * Handle on the "prefs.xml" store, the same file later reopened by name for the languageChosen
     * flag and cached keys, so writes through either handle land in one place.
     */
    public SharedPreferences prefs;
    /**
     * Kept in step with languageNames: index i of both lists describes the same language, in the
     * order the response lists them.
     */
    public final ArrayList<String> languageCodes = new ArrayList<String>();
    public final ArrayList<String> languageNames = new ArrayList<String>();
    /**
     * Defaults to "en" and is replaced by the stored "lang" value in onCreateView. It is used to pre-check
     * the matching radio button.
     */
    public String selectedLang = "en";
    /**
     * Length of the last "languages" array received: above 1 shows the picker, otherwise the first
     * entry is applied directly.
     */
    public int languageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Lets the fragment take part in the host activity's options menu.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        // Setting the title here as well as in onCreateView restores it when the user comes back
        // to this screen.
        getActivity().setTitle(getString(jogging.workout.weightloss.R.string.language_title));
        super.onResume();

    }

    /* Fetches the language list and the premium ids from the server */
    public void loadLanguages() {
        // The request address is the Base64 constant decoded, followed by buildQueryString() and
        // the fixed type and account parameters; this log line builds the same string as the
        // request. It sits outside the try, so a null apiClient throws here to the caller.
        Log.d("walkinglang", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + apiClient.buildQueryString() + "&type=isLang&account=walking");

        try {
            // The callbacks run after the request completes and touch the view and preference
            // fields, so these must still be set then; exceptions while building the request are
            // only printed.
            apiClient.httpClient.get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + apiClient.buildQueryString() + "&type=isLang&account=walking", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The body is parsed twice in separate try blocks, so a problem with the
                        // premium ids never stops the language list from being handled.
                        JSONObject responseJson = new JSONObject(new String(response));
                        // An absent block is skipped. Inside it each id has its own try, so a
                        // missing "sixMonth" still lets "monthly" and "lifetime" be stored.
                        if (responseJson.has("premiumIds")) {

                            JSONObject premiumIds = responseJson.getJSONObject("premiumIds");
                            try {
                                prefs.edit().putString("six_month_premiumId", premiumIds.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId", premiumIds.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId", premiumIds.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        if (responseJson.has("premiumIdsIntroductory")) {

                            // Same three ids as above, stored under keys ending in "_intro".
                            JSONObject premiumIds = responseJson.getJSONObject("premiumIdsIntroductory");
                            try {
                                prefs.edit().putString("six_month_premiumId_intro", premiumIds.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId_intro", premiumIds.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId_intro", premiumIds.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        JSONObject responseObject = new JSONObject(new String(response));

                        // getJSONArray throws when "languages" is missing, sending control to the
                        // catch at the end, which shows the no-connection dialog.
                        JSONArray languages = responseObject.getJSONArray("languages");
                        languageCount = languages.length();
                        // Example: 3 entries give a picker with three buttons; 1 entry is applied
                        // immediately; 0 entries also take the else branch, where getJSONObject(0)
                        // throws and the error dialog appears.
                        if (languageCount > 1) {
                            // A retry after a load that failed partway starts from empty lists.
                            languageCodes.clear();
                            languageNames.clear();
                            for (int i = 0; i < languages.length(); i++) {
                                JSONObject langObject = languages.getJSONObject(i);

                                languageCodes.add(langObject.getString("code"));
                                languageNames.add(langObject.getString("name"));

                            }


                            try {
                                // nolanguages false records that a choice was offered; the
                                // single-language branch stores true.
                                prefs.edit().putBoolean("nolanguages", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Swap the loading indicators for the card holding the radio group.
                            langText.setVisibility(View.INVISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            cardView.setVisibility(View.VISIBLE);
                            final RadioGroup group = rootView.findViewById(jogging.workout.weightloss.R.id.radioGroup1);
                            for (int i = 0; i < languageCount; i++) {
                                // Each button is inflated with no parent, so its layout params are
                                // set by hand before it is added to the group.
                                RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(jogging.workout.weightloss.R.layout.customradio_button, null);

                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                radioButton.setLayoutParams(layoutParams);
                                // The tag carries the language code; both the preselection and the
                                // click handler read codes back from tags, not from list indices.
                                radioButton.setTag(languageCodes.get(i));
                                radioButton.setText(languageNames.get(i));
                                // The typeface is loaded from assets once per button.
                                Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
                                radioButton.setTypeface(type);
                                //Add the radio button to the radio group
                                group.addView(radioButton);
                            }
                            try {
                                // Preselects the stored language. With no matching tag,
                                // indexOfChild returns -1, getChildAt(-1) returns null and getId
                                // throws, which the catch absorbs, leaving nothing checked.
                                // Example: stored "de" with a list of "en" and "fr" gives no
                                // selection.
                                View radioButton = group.findViewWithTag(selectedLang);

                                int idx = group.indexOfChild(radioButton);

                                group.check(group.getChildAt(idx).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        final RadioGroup radioGroup = rootView.findViewById(jogging.workout.weightloss.R.id.radioGroup1);

                                        // getCheckedRadioButtonId returns -1 when nothing is
                                        // checked; that case only shows the Snackbar prompt below.
                                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                                            RadioButton radioButton = rootView.findViewById(radioGroup.getCheckedRadioButtonId());

                                            // The code is written both to prefs.xml and to the
                                            // store named after the package, so code reading
                                            // either finds it.
                                            prefs.edit().putString("lang", radioButton.getTag().toString()).apply();
                                            try {
                                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("lang", radioButton.getTag().toString()).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // firstrun is cleared on both the picker and
                                            // single-language paths.
                                            prefs.edit().putBoolean("firstrun", false).apply();
                                            selectedLang = radioButton.getTag().toString();
                                            // Example: selectedLang "fr" with simCountry "us"
                                            // gives Language "fr", Language_Country "fr_us" and
                                            // Country_Language "us_fr".
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            params.put("Language", selectedLang);
                                            params.put("Language_Country", selectedLang + "_" + AppConfig.simCountry);
                                            params.put("Country_Language", AppConfig.simCountry + "_" + selectedLang);

                                            try {
                                                // The comparison lowercases first, so "EN" also
                                                // takes the default branch; any other code becomes
                                                // new Locale(code) on the application Resources.
                                                if (!selectedLang.toLowerCase().equals("en")) {
                                                    Locale locale = new Locale(selectedLang);
                                                    Configuration config = new Configuration();
                                                    config.locale = locale;
                                                    appContext.getApplicationContext().getResources().updateConfiguration(config, null);
                                                } else {
                                                    Locale locale = new Locale(Locale.getDefault().getLanguage());
                                                    Configuration config = new Configuration();
                                                    // English reverts to the device's default locale
                                                    // instead of forcing "en".
                                                    config.locale = Locale.getDefault();
                                                    appContext.getApplicationContext().getResources().updateConfiguration(config, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Written through AppConfig's static prefs, so a
                                                // missing instance only prints the exception.
                                                AppConfig.prefs.edit().putString("videosEnabled", "false").apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {

                                                // Drops the values stored under these keys, so
                                                // nothing saved before the language change is read
                                                // back from them.
                                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.remove("walkingjsonval").apply();
                                                editor.remove("jsonval").apply();
                                                editor.remove("dateClicked").apply();
                                                editor.remove("jsonval_walking.workout.weightloss").apply();
                                                editor.remove("jsonval_jogging.workout.weightloss").apply();
                                                editor.remove("jsonval_cycling.tracker.weightloss").apply();
                                                editor.remove("jsonval_running.workout.weightloss").apply();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Intent i = null;
                                            // languageChosen sends a returning user to
                                            // SecondActivity with the extras target "none" and
                                            // fromLangPage true. On the first choice it sets the
                                            // flag and opens MainActivity. The host is finished
                                            // before startActivity(i) runs.
                                            if (getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("languageChosen", false)) {
                                                i = new Intent(getActivity(), SecondActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.putExtra("target", "none");
                                                i.putExtra("fromLangPage", true);
                                                getActivity().finish();

                                            } else {
                                                getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("languageChosen", true).apply();
                                                i = new Intent(getActivity(), MainActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                getActivity().finish();
                                            }
                                            startActivity(i);

                                        } else {

                                            // Reached when the card is tapped with no language
                                            // checked; nothing is saved and the screen stays.
                                            Snackbar.make(rootView, rootView.getResources().getText(jogging.workout.weightloss.R.string.Language_check_dialog), Snackbar.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {

                            // Single-entry path: the only language is applied without waiting for
                            // a tap, repeating the click handler's steps.
                            JSONObject langObject = languages.getJSONObject(0);

                            prefs.edit().putString("lang", langObject.getString("code")).apply();
                            prefs.edit().putBoolean("firstrun", false).apply();
                            selectedLang = langObject.getString("code");
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Language", selectedLang);
                            params.put("Language_Country", selectedLang + "_" + AppConfig.simCountry);
                            params.put("Country_Language", AppConfig.simCountry + "_" + selectedLang);

                            try {
                                if (!selectedLang.toLowerCase().equals("en")) {
                                    Locale locale = new Locale(selectedLang);
                                    Configuration config = new Configuration();
                                    config.locale = locale;
                                    appContext.getApplicationContext().getResources().updateConfiguration(config, null);
                                } else {
                                    Locale locale = new Locale(Locale.getDefault().getLanguage());
                                    Configuration config = new Configuration();
                                    config.locale = Locale.getDefault();
                                    appContext.getResources().updateConfiguration(config, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent i = null;
                            try {
                                // Marks that no choice was offered; the picker path stores false.
                                prefs.edit().putBoolean("nolanguages", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {

                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Only "jsonval" is removed here, unlike the longer list on the
                                // picker path.
                                editor.remove("jsonval");
                                editor.apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same routing as the click handler: SecondActivity for a returning
                            // user, MainActivity plus the flag on the first choice.
                            if (getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("languageChosen", false)) {
                                i = new Intent(getActivity(), SecondActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("target", "none");
                                i.putExtra("fromLangPage", true);
                                getActivity().finish();

                            } else {
                                getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("languageChosen", true).apply();
                                i = new Intent(getActivity(), MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().finish();
                            }
                            startActivity(i);
                        }

                    } catch (Exception e) {
                        // Any parse or view failure in the language handling lands here and shows
                        // the same no-connection dialog used for HTTP failures.
                        try {
                            langText.setVisibility(View.INVISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            buildErrorDialog(getString(jogging.workout.weightloss.R.string.no_internet)).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();

                    }


                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    try {
                        langText.setVisibility(View.INVISIBLE);
                        progressWheel.setVisibility(View.INVISIBLE);
                        buildErrorDialog(getString(jogging.workout.weightloss.R.string.no_internet)).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onRetry(int retryNo) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated without attaching to the container; returned at the end for the fragment
        // manager to attach.
        rootView = inflater.inflate(jogging.workout.weightloss.R.layout.custom, container, false);
        try {
            // If this throws, apiClient stays null and loadLanguages throws at its first use of
            // it; the exception is printed by the caller's catch, so no request is made.
            apiClient = new AppConfig(getActivity());
        } catch (Exception ex) {
        }
        Log.d("languagepage", "inside");

        try {
            // Starting state: wheel visible, card hidden until a list of several languages
            // arrives.
            prefs = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            progressWheel = rootView.findViewById(jogging.workout.weightloss.R.id.progress_wheel);
            progressWheel.setVisibility(View.VISIBLE);
            cardView = rootView.findViewById(jogging.workout.weightloss.R.id.card_view);
            cardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            langText = rootView.findViewById(jogging.workout.weightloss.R.id.lang_txt);
            langText.setVisibility(View.VISIBLE);
            // Stored code, or "en" when none is saved; drives which radio button is preselected.
            selectedLang = prefs.getString("lang", "en");
            // Assigned before loadLanguages runs, since the error dialog and the locale update
            // both need it.
            appContext = getActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Without a connection no request is sent and the dialog is shown at once, leaving the
            // wheel visible behind it.
            if (AppConfig.checkConnection(getActivity(), true)) {
                loadLanguages();
            } else {

                buildErrorDialog(getString(jogging.workout.weightloss.R.string.no_internet)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActivity().setTitle(getString(jogging.workout.weightloss.R.string.language_title));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap. Retry reloads only when
     * checkConnection passes. Cancel closes the dialog and then calls onBackPressed on getActivity().
     */
    public final AlertDialog buildErrorDialog(String message) {
        // Built on appContext and returned created but not shown; each caller calls show().
        return new AlertDialog.Builder(appContext)
                .setCancelable(false)
                .setTitle(getString(jogging.workout.weightloss.R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(jogging.workout.weightloss.R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // When the check fails, the button still closes the dialog and
                                    // no request is started.
                                    if (AppConfig.checkConnection(getActivity(), true)) {
                                        loadLanguages();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setNegativeButton(getString(jogging.workout.weightloss.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    // Cancelling the dialog first, then pressing back on the host,
                                    // leaves the language screen.
                                    dialog.cancel();
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).create();
    }
}
