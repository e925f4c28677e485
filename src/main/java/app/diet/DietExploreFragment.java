/*
 * Shows the list of meal plans for one diet, chosen by the appName, dietName, youOrAll and
 * dietData extras of the host activity's intent. onCreateView reads those extras and shows any
 * plan JSON already cached in the "prefs.xml" preferences straight away. It then calls loadPlan to
 * fetch a fresh copy over HTTP, and displayPlans turns that JSON into DietPlan rows for a
 * PlanAdapter. A fetched response is stored under a per-diet preference key but shown only when
 * nothing was cached, so a newer copy appears on the next visit. The start-plan card records this
 * diet as the followed one and passes its cached JSON through restoreSavedPlan to onPlansLoaded,
 * while network failures go through createRetryDialog.
 */
package app.diet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import walking.workout.weightloss.SecondActivity;
import walking.workout.weightloss.diet_list.DietExploreActivity;

/**
 * Fields are public and are read by the async callbacks, listeners and dialogs. prefs,
 * recyclerView, progressBar, startPlanCard and apiClient are assigned only in onCreateView, so
 * loadPlan, displayPlans, restoreSavedPlan and the dialogs depend on it having run first.
 */
public class DietExploreFragment extends Fragment {
    /**
     * Holds the day list of the plan entry displayPlans processed last. It is replaced with a new
     * list for every entry, so each DietPlan keeps its own list and this field ends up with the
     * final one.
     */
    public ArrayList<String> days ;
    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    /**
     * Rows given to PlanAdapter, rebuilt from scratch on every displayPlans call, so an older list
     * is never appended to.
     */
    public ArrayList<DietPlan> plans ;
    /**
     * Provides the HTTP client used by loadPlan and the retry dialog, and the extra query string
     * added to every request URL. It is taken from the host SecondActivity when that has one,
     * otherwise built fresh.
     */
    public AppConfig apiClient;
    public View rootView;
    public CardView startPlanCard = null;
    public ProgressBar progressBar;
    /**
     * Diet identifier, replaced by the appName extra when present. It picks the request endpoint
     * and the cache key, is sent as the appname query value, and is compared with currentDietPlan
     * to decide whether the start card may show.
     */
    public String appName = "keto.weightloss.diet.plan";
    /**
     * Title shown in the header and saved as dietNameSelected when the plan is started; the
     * default stays when no dietName extra is given.
     */
    public String dietName = "Explore";
    /**
     * Name of the list read under "plans" in the JSON, taken from the youOrAll extra. saveTopImage
     * runs only while it is "all".
     */
    public String filter = "all";
    /**
     * Optional JSON with "description", "quote" and "goals" for the adapter's header; when it is
     * empty the adapter gets empty texts and no goals.
     */
    public String dietData = "";
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches plan JSON from url asynchronously and caches it in prefs. The url is matched by
     * substring against the known diet names, in the order written, to choose the preference key;
     * any other url is cached under appName itself. Without a connection no request is made and
     * the retry dialog appears instead.
     */
    public void loadPlan(final String url, final Context context) {
        try {
            Log.d("loadWebview", "loadWebview");
            if(isNetworkAvailable(context)) {
                apiClient.httpClient.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // A body that is not a JSON object throws JSONException here, so
                            // nothing is displayed or cached for it. The value later stored is
                            // jsonObject converted back to text, not the raw response bytes.
                            JSONObject jsonObject = new JSONObject(new String(response));
                            SharedPreferences.Editor editor;
                            if(url.contains("keto.weightloss.diet.plan")) {
                                // Displayed only when no copy was cached, because onCreateView has
                                // already shown any cached copy. Example: on first launch the
                                // cache is empty, the spinner shows, and this response is
                                // displayed and stored. On the next launch the stored copy is
                                // shown at once, and the new response only overwrites the cache,
                                // appearing on the visit after.
                                if (prefs.getString("ketojsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("ketojsonval",
                                        jsonObject + "");
                            } else if(url.contains("keto.vegetarian.diet.plan")) {
                                if (prefs.getString("ketovegjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("ketovegjsonval",
                                        jsonObject + "");
                            } else if(url.contains("paleo.diet.app")) {
                                if (prefs.getString("paleojsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("paleojsonval",
                                        jsonObject + "");
                            } else if(url.contains("mediterranean.diet.weightloss")) {
                                if (prefs.getString("mediterraneanjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("mediterraneanjsonval",
                                        jsonObject + "");
                            } else if(url.contains("low.carb.recipes.diet")) {
                                if (prefs.getString("lowcarbjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("lowcarbjsonval",
                                        jsonObject + "");
                            } else if(url.contains("diabetes.apps.sugar.tracker.log")) {
                                if (prefs.getString("diabeticjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("diabeticjsonval",
                                        jsonObject + "");
                            } else if(url.contains("dash.diet.meal.plan")) {
                                if (prefs.getString("dashjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("dashjsonval",
                                        jsonObject + "");
                            } else if(url.contains("vegan.recipes.diet.plan")) {
                                if (prefs.getString("veganjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("veganjsonval",
                                        jsonObject + "");
                            } else if(url.contains("weightloss.women.diet.lose_weight")) {
                                if (prefs.getString("weightlossjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("weightlossjsonval",
                                        jsonObject + "");
                            } else if(url.contains("recipes.low.fat.diet")) {
                                if (prefs.getString("lowfatjsonval", "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString("lowfatjsonval",
                                        jsonObject + "");
                            }  else {
                                // Diets outside the listed names use appName as their preference
                                // key, the same key onCreateView's last branch and
                                // restoreSavedPlan's fallback read.
                                if (prefs.getString(appName, "").equals("")) {
                                    displayPlans(new String (response));
                                }
                                editor =   prefs.edit().putString(appName,
                                        jsonObject + "");
                            }
                            // Every branch assigns editor, so it is set whichever diet matched;
                            // apply writes the new cache asynchronously.
                            editor.apply();

                        } catch (JSONException e) {
                            // A malformed response leaves both the shown list and the cache
                            // unchanged, and no retry dialog is offered for it.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // With no plans shown yet, the retry dialog is offered instead of a
                        // spinner that never ends.
                        try {
                            if (recyclerView.getAdapter() == null) {
                                createRetryDialog(context, url).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // No connection at all: the dialog's Retry button repeats the same request with
                // the same url.
                AlertDialog alertDialog = createRetryDialog(context, url);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the cached JSON of the currently selected diet plan.
    public void restoreSavedPlan() {
        // currentDietPlan holds an appName and is matched by substring in the same order as
        // loadPlan. An empty cache returns without calling onPlansLoaded, so starting a plan
        // before its JSON has arrived records the choice but stores no days.
        if(prefs.getString("currentDietPlan", "").contains("keto.weightloss.diet.plan")) {
            if(prefs.getString("ketojsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("ketojsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("keto.vegetarian.diet.plan")) {
            if(prefs.getString("ketovegjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("ketovegjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("paleo.diet.app")) {
            if(prefs.getString("paleojsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("paleojsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("mediterranean.diet.weightloss")) {
            if(prefs.getString("mediterraneanjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("mediterraneanjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("low.carb.recipes.diet")) {
            if(prefs.getString("lowcarbjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("lowcarbjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("diabetes.apps.sugar.tracker.log")) {
            if(prefs.getString("diabeticjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("diabeticjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("dash.diet.meal.plan")) {
            if(prefs.getString("dashjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("dashjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("vegan.recipes.diet.plan")) {
            if(prefs.getString("veganjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("veganjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("weightloss.women.diet.lose_weight")) {
            if(prefs.getString("weightlossjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("weightlossjsonval", ""));
        } else if(prefs.getString("currentDietPlan", "").contains("recipes.low.fat.diet")) {
            if(prefs.getString("lowfatjsonval", "").equals("") ) return;
            onPlansLoaded(prefs.getString("lowfatjsonval", ""));
        } else {
            // Plans not in the list above are read from the preference key equal to this
            // fragment's appName, not to currentDietPlan.
            if(prefs.getString(appName, "").equals("") ) return;
            onPlansLoaded(prefs.getString(appName, ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to
        // container itself.
        rootView =
                inflater.inflate(
                        R.layout.fragment_diet_explore,
                        container, false);
        progressBar = rootView.findViewById(R.id.dietExploreProgress);

        // One private preferences file holds the cached plan JSON, the followed plan
        // (currentDietPlan), the user's gender and food choice used in the URLs, and the purchase
        // flags read by onPlansLoaded.
        prefs =
                getActivity().getSharedPreferences(
                        "prefs.xml", Context.MODE_PRIVATE);

        recyclerView = rootView.findViewById(R.id.all_recycler_view);
        startPlanCard = (CardView) rootView.findViewById(R.id.startPlanCard);

        // View.setOnScrollChangeListener exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        //only if scrolling down
                        if (scrollY > oldScrollY) {
                            try {
                                if (startPlanCard != null) {
                                    startPlanCard.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //scroll upward
                        } else if (scrollY < oldScrollY) {
                            try {
                                // The card reappears on upward scrolling only while this diet is
                                // not already the followed one, since starting it again would only
                                // show a toast.
                                if (startPlanCard != null && !prefs.getString("currentDietPlan", "").
                                        equals(appName)) {
                                    startPlanCard.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // Registered on every API level, unlike the listener above, so the card still reacts to
        // scrolling on older devices.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A RecyclerView's own scrollY stays 0, so the listener above never sees a
                // direction; dy gives it here: down hides the card, up shows it.
                if (dy > 0) {
                    startPlanCard.setVisibility(View.GONE);
                } else if (dy < 0 && !prefs.getString("currentDietPlan", "").
                        equals(appName)) {
                    startPlanCard.setVisibility(View.VISIBLE);
                }
                // Checked after the direction tests, so reaching the top always hides the card,
                // even when scrolling up had just shown it.
                if (!recyclerView.canScrollVertically(-1)) {
                    //scrolled to TOP
                    startPlanCard.setVisibility(View.GONE);

                }

            }
        });

        // Starts following this diet. With no plan followed it switches at once; with a different
        // plan it first asks for confirmation, warning about the streak; with this same plan it
        // only shows a toast.
        startPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(prefs.getString("currentDietPlan", "").equals("")) {
                    // currentDietPlan must be written before restoreSavedPlan, which reads it to
                    // choose the cache key. dietNumberOfDays becomes -1 and dietClear becomes
                    // empty as part of the switch, each through its own apply.
                    prefs.edit().putString("currentDietPlan", appName).apply();
                    prefs.edit().putString("dietNameSelected",
                            dietName).apply();
                    prefs.edit().putInt("dietNumberOfDays", -1 ).apply();
                    prefs.edit().putString("dietClear", "" ).apply();
                    // Through onPlansLoaded this stores the plan's days and, for a purchase or
                    // either subscription, replaces the screen with DietExploreActivity.
                    restoreSavedPlan();
                    Toast.makeText(getActivity(), "Diet plan started",
                            Toast.LENGTH_SHORT).show();
                } else
                if(!prefs.getString("currentDietPlan", "").
                        equals(appName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    // Title, message and buttons are set on the created dialog rather than on the
                    // builder. The OK handler repeats the writes of the no-plan branch, without
                    // the toast.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle(getResources().
                            getString(R.string.following_another_diet));
                    alertDialog.setMessage(getResources().
                            getString(R.string.you_may_lose_streak));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().
                                    getString(R.string.ok_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    prefs.edit().putString("currentDietPlan",
                                            appName).apply();
                                    prefs.edit().putString("dietNameSelected",
                                            dietName).apply();
                                    prefs.edit().putInt("dietNumberOfDays", -1 ).apply();
                                    prefs.edit().putString("dietClear", "" ).apply();

                                    restoreSavedPlan();
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.create();
                    alertDialog.show();
                } else  {
                    Toast.makeText(getActivity(), "Already following this diet plan.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView textView = rootView.findViewById(R.id.mainSetTextViewHead);

        try {
            // The cast throws when the host is not SecondActivity, and the catch then builds a new
            // AppConfig, as does a null appConfig.
            AppConfig appConfig = ((SecondActivity) getActivity()).appConfig;
            if (appConfig != null) {
                apiClient = appConfig;
            } else {
                apiClient = new AppConfig(getActivity());
            }
        } catch (Exception e) {
            apiClient = new AppConfig(getActivity());
        }
        try {
            // Each extra is read in its own try block, so a failure on one leaves the others and
            // their field defaults intact.
            if (getActivity().getIntent().getStringExtra("dietData") != null) {
                dietData = getActivity().getIntent().getStringExtra("dietData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getActivity().getIntent().getStringExtra("appName") != null) {
                appName = getActivity().getIntent().getStringExtra("appName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getActivity().getIntent().getStringExtra("youOrAll") != null) {
                filter = getActivity().getIntent().getStringExtra("youOrAll");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getActivity().getIntent().getStringExtra("dietName") != null) {
                dietName = getActivity().getIntent().getStringExtra("dietName");
            }
            // The header shows the dietName extra or, without one, the "Explore" default.
            textView.setText(dietName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each branch builds the request from gender (default "m") and f (default "nonveg"), then
        // "&diet=app", apiClient's parameter string and the appname. Only the endpoint path and
        // the cache key differ. Example: with gender "f" and no f stored, the query starts
        // "?g=f&f=nonveg&diet=app" and ends with "&appname=" and the diet name.
        if(appName != null && appName.equals("keto.weightloss.diet.plan")) {
            try {
                String url = "https://api.example/RIA/keto.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "keto.weightloss.diet.plan";

                Log.d("ioexceptionff", url);
                // A cached copy is displayed before the request, so the list appears without
                // waiting. loadPlan then only refreshes this key, because its success handler
                // displays only while the key is empty.
                String contentAsString = prefs.getString("ketojsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(appName != null && appName.equals("keto.vegetarian.diet.plan")) {
            try {
                // The vegetarian keto, Mediterranean, DASH, vegan and low-fat branches and the
                // fallback all use the dietPlans.php endpoint; the other diets have their own
                // paths.
                String url = "https://api.example/RIA/dietPlans.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "keto.vegetarian.diet.plan";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("ketovegjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(appName != null && appName.equals("paleo.diet.app")) {
            try {
                String url = "https://api.example/RIA/paleo.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "paleo.diet.app";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("paleojsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(appName != null && appName.equals("mediterranean.diet.weightloss")) {
            try {
                String url = "https://api.example/RIA/dietPlans.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "mediterranean.diet.weightloss";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("mediterraneanjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    Log.d("loadWebview", "mediterraneanjsonval");
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(appName != null && appName.equals("low.carb.recipes.diet")) {
            try {
                String url = "https://api.example/RIA/lowcarb.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "low.carb.recipes.diet";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("lowcarbjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(appName != null && appName.equals("diabetes.apps.sugar.tracker.log")) {
            try {
                String url = "https://api.example/RIA/diabetic.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "diabetes.apps.sugar.tracker.log";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("diabeticjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(appName != null && appName.equals("dash.diet.meal.plan")) {
            try {
                String url = "https://api.example/RIA/dietPlans.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "dash.diet.meal.plan";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("dashjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(appName != null && appName.equals("vegan.recipes.diet.plan")) {
            try {
                String url = "https://api.example/RIA/dietPlans.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "vegan.recipes.diet.plan";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("veganjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(appName != null && appName.equals("recipes.low.fat.diet")) {
            try {
                String url = "https://api.example/RIA/dietPlans.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "recipes.low.fat.diet";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("lowfatjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(appName != null && appName.equals("weightloss.women.diet.lose_weight")) {
            try {
                String url = "https://api.example/RIA/weightloss.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + "weightloss.women.diet.lose_weight";

                Log.d("ioexceptionff", url);
                String contentAsString = prefs.getString("weightlossjsonval", "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Any other diet also uses dietPlans.php and caches its JSON under the appName
                // value itself; unlike the branches above, the URL is not logged.
                String url = "https://api.example/RIA/dietPlans.php?g=" +
                        prefs.getString("gender", "m") + "&f=" +
                        prefs.getString("f", "nonveg");

                url = url + "&diet=app";

                url = url + apiClient.buildParamString();

                url = url + "&appname=" + appName;
                String contentAsString = prefs.getString(appName, "");

                if (contentAsString != null && !contentAsString.trim().equals("")) {
                    displayPlans(contentAsString);
                }
                loadPlan(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * Saves to imageTop the "image" of the first day of each "you" plan with more than one day, or
     * a fixed default image when that day has none. With several such plans the last one wins;
     * with none, imageTop is left unchanged.
     */
    public void saveTopImage(String contentAsString)  {
        try {
            JSONObject jsonObject = new JSONObject(contentAsString);
            JSONObject plans = jsonObject.getJSONObject("plans");

            JSONArray plansArray = plans.getJSONArray("you");
            for (int i = 0; i < plansArray.length(); i++) {
                JSONObject mealForDays = plansArray.getJSONObject(i);
                JSONArray daysArray = mealForDays.getJSONArray("days");
                // Plans with zero or one day are skipped; the day entries here must be JSON
                // objects, otherwise getJSONObject throws and the catch ends the loop.
                if(daysArray.length() > 1) {
                    JSONObject firstObject = daysArray.getJSONObject(0);
                    String imagePass = "https://media.example/wellness/Packs/w-keto-diet-p.png";
                    if(firstObject.has("image")) {
                        imagePass = firstObject.getString("image");
                    }

                    prefs.edit().putString("imageTop", imagePass).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires an active network that reports itself connected. If the connectivity lookup itself
     * throws, it returns true, so a request is still attempted rather than the retry dialog being
     * shown.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it. Retry re-runs loadPlan's
     * request for url with the same caching rules, and opens a new dialog when the network is
     * still down or the request fails before any adapter exists. Returns null if building throws;
     * the callers call show() inside try blocks that catch the resulting exception.
     */
    public final AlertDialog createRetryDialog(final Context context, final String url) {
        AlertDialog alertDialogObj = null;
        try {
            alertDialogObj = new AlertDialog.Builder(context).
                    setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection)).setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(isNetworkAvailable(context)) {
                                    apiClient.httpClient.get(url, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(new String(response));
                                                SharedPreferences.Editor editor;
                                                // Same key mapping and display-only-when-uncached
                                                // rule as loadPlan, so both paths fill the cache
                                                // that onCreateView and restoreSavedPlan read.
                                                if(url.contains("keto.weightloss.diet.plan")) {
                                                    if (prefs.getString("ketojsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("ketojsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("keto.vegetarian.diet.plan")) {
                                                    if (prefs.getString("ketovegjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("ketovegjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("paleo.diet.app")) {
                                                    if (prefs.getString("paleojsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("paleojsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("mediterranean.diet.weightloss")) {
                                                    if (prefs.getString("mediterraneanjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("mediterraneanjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("low.carb.recipes.diet")) {
                                                    if (prefs.getString("lowcarbjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("lowcarbjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("diabetes.apps.sugar.tracker.log")) {
                                                    if (prefs.getString("diabeticjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("diabeticjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("dash.diet.meal.plan")) {
                                                    if (prefs.getString("dashjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("dashjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("vegan.recipes.diet.plan")) {
                                                    if (prefs.getString("veganjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("veganjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("weightloss.women.diet.lose_weight")) {
                                                    if (prefs.getString("weightlossjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("weightlossjsonval",
                                                            jsonObject + "");
                                                } else if(url.contains("recipes.low.fat.diet")) {
                                                    if (prefs.getString("lowfatjsonval", "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString("lowfatjsonval",
                                                            jsonObject + "");
                                                }  else {
                                                    if (prefs.getString(appName, "").equals("")) {
                                                        displayPlans(new String (response));
                                                    }
                                                    editor =   prefs.edit().putString(appName,
                                                            jsonObject + "");
                                                }
                                                editor.apply();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                            try {
                                                // An adapter already set means a list is on screen,
                                                // so a failed retry stays silent.
                                                if (recyclerView.getAdapter() == null) {
                                                    createRetryDialog(context, url).show();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    AlertDialog alertDialog = createRetryDialog(context, url);
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Cancel leaves the screen as it is: the cached list if one was
                                // shown, otherwise the spinner, since displayPlans never ran.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialogObj;
    }

    /*
       Stores the days of the saved plan and, for subscribers, opens the plan view.
     */

    public void onPlansLoaded(String contentAsString) {

        try {
            // Expects an object whose "plans" holds a "you" array of entries with "name" and
            // "days". A missing key throws, and the outer catch then skips every write below.
            JSONObject jsonObject = new JSONObject(contentAsString);
            JSONObject plans = jsonObject.getJSONObject("plans");

            JSONArray plansArray = plans.getJSONArray("you");

            ArrayList<String> days = null;
            // days is rebuilt for each entry, so after the loop it holds only the last entry's
            // days; an empty "you" array leaves it null and nothing is stored.
            for (int i = 0; i < plansArray.length(); i++) {
                JSONObject mealForDays = plansArray.getJSONObject(i);
                String mealName = mealForDays.getString("name");
                JSONArray daysArray = mealForDays.getJSONArray("days");
                days = new ArrayList<>();
                for (int j = 0; j < daysArray.length(); j++) {
                    days.add(daysArray.getString(j));
                }
            }

            // Both paths save the days with ArrayList.toString: for example, days d1 and d2 become
            // "[d1, d2]". Only a purchase or either subscription flag also switches screens.
            if (prefs.getBoolean("purchased", false) || prefs.getBoolean(
                    "monthlySubscribed", false) || prefs.getBoolean(
                    "sixMonthSubscribed", false)) {
                if (days != null)
                    prefs.edit().putString("dietPlanData", days.toString()).apply();

                try {
                    final Intent intent = new Intent(getActivity(),
                            DietExploreActivity.class);
                    // The new activity is told the followed plan from currentDietPlan, not this
                    // fragment's appName, with "you" as its list. finish then closes the host
                    // activity, so Back does not return to it.
                    intent.putExtra("appName",
                            prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    intent.putExtra("dietName",
                            prefs.getString("dietNameSelected", "Explore"));
                    intent.putExtra("youOrAll", "you");
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else  {
                if (days != null)
                    prefs.edit().putString("dietPlanData", days.toString()).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner, turns the list named by filter into DietPlan rows (name, day strings, and
     * "cat" or an empty category), then installs a new PlanAdapter with header text from dietData.
     * A missing "plans", filter list, "name" or "days" stops before the adapter is replaced and is
     * only logged, while the top-image step after it still runs.
     */
    public void displayPlans(String contentAsString) {
        try {
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(contentAsString);
            JSONObject plansJson = jsonObject.getJSONObject("plans");

            JSONArray plansArray = new JSONArray();

            // filter chooses which list under "plans" is read; a name absent from the JSON throws
            // here and no rows are built.
            JSONArray plansInternalArray = plansJson.getJSONArray(filter);
            plans = new ArrayList<DietPlan>();
            for (int i = 0; i < plansInternalArray.length(); i++) {
                JSONObject mealForDays = plansInternalArray.getJSONObject(i);
                String mealName = mealForDays.getString("name");
                JSONArray daysArray = mealForDays.getJSONArray("days");
                String dietCategory = "";
           try {
               if(mealForDays.has("cat")) {
                   dietCategory = mealForDays.getString("cat");
               }
           } catch (Exception n) {
               n.printStackTrace();
           }
                try {
                    JSONObject jsnObj = new JSONObject();
                    if(mealForDays.has("name")) {
                        jsnObj.put("name", mealForDays.getString("name"));
                    }
                    if(mealForDays.has("cat")) {
                        jsnObj.put("category", mealForDays.getString("cat"));
                    }
                    plansArray.put(i, jsnObj);
                } catch (Exception mm) {
                    mm.printStackTrace();
                }

                // A new list for each entry, so the DietPlan built below keeps its own days.
                days = new ArrayList<String>();
                try {
                    if(filter.equals("you")) {
                        ArrayList<String> userSelectedDays = new ArrayList<>();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String value = mealForDays.getString("days");
                Log.d("youOrAll", daysArray.length() + " is daysJsonArray.length()");
                for (int j = 0; j < daysArray.length(); j++) {
                    // Each day element is stored by its string form, whether it is a plain string
                    // or an object.
                    days.add(daysArray.getString(j));
                }


                plans.add(new DietPlan(mealName, days, dietCategory));

            }


            // rootView is null only before onCreateView; in that case the parsed plans are kept in
            // the field but nothing is shown.
            if (rootView != null) {
                // setHasFixedSize tells the RecyclerView that its own size does not depend on the
                // adapter's contents, and 20 off-screen item views are kept ready for reuse while
                // scrolling.
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                // A new layout manager is set on each call, replacing the one from any earlier
                // display.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

                recyclerView.setLayoutManager(mLayoutManager);

                if(filter.equals("you")) {
                    Log.d("youOrAll", plans.size() + " is size");
                }
                // "you" (the followed diet) gets its adapter the same way as "all".
                {
                    ArrayList<String> goals =  new ArrayList<>();
                    String detailsStr = "";
                    String quoteStr = "";
                    // Header text comes from dietData when it is given. "description", "quote" and
                    // "goals" are each optional, and a parse failure leaves the empty defaults.
                    if(dietData != null && dietData != "") {
                        try {
                            JSONObject dietDetails = new JSONObject(dietData);

                            if(dietDetails.has("description")) {
                                detailsStr = dietDetails.getString("description");
                            }

                            try {
                                if(dietDetails.has("quote")) {
                                    quoteStr = dietDetails.getString("quote");
                                    // Example: a quote ending "text - author" is passed on as
                                    // "text -author".
                                    if(quoteStr.contains("- ")) {
                                        Log.d("quoteval", "yes");
                                        quoteStr = quoteStr.replace("- ", "-");
                                    }
                                }

                                if(dietDetails.has("goals")) {
                                    JSONArray goalsArray  = dietDetails.getJSONArray("goals");
                                    for (int index = 0; index < goalsArray.length(); index++) {
                                        try {
                                            goals.add(index, goalsArray.getString(index));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A new adapter replaces the old one on every call. Once set, getAdapter() is
                    // non-null, so later fetch failures no longer open the retry dialog.
                    PlanAdapter planAdapter = new PlanAdapter(getActivity(),
                            getActivity(),  plans,
                            filter,
                            dietName,
                            appName,
                            detailsStr, quoteStr, goals);
                    recyclerView.setAdapter(planAdapter);

                }

            }

        } catch (Exception e) {
            // Parse errors are only logged; the list keeps whichever adapter it had before.
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
        }

        try {
            // The top image is taken from the "you" list, but only while the "all" list is the one
            // displayed.
            if(filter.equals("all")) {
                saveTopImage(contentAsString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
