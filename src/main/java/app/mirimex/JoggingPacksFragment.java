/*
 * Shows a list of named weeks of days, kept as raw JSON text in shared preferences under a jsonval
 * key and refreshed from a web service. onViewCreated renders the cached text through parsePacks.
 * With nothing cached it calls loadPacks, or shows the no-connection dialog when offline.
 * loadPacks saves each non-empty response but renders it only when the cache was empty, so a
 * refresh made over cached data appears the next time the view is created. parsePacks swaps the
 * index references in the JSON for the values they point at and passes the weeks to
 * PackListAdapter.
 */
package app.mirimex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import app.settings.CategoryInfo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onViewCreated assigns the view fields and prefs. loadPacks, parsePacks and the dialog buttons
 * read them, so they require the view to exist first.
 */
public class JoggingPacksFragment extends Fragment {

    public Button downloadButton;
    public RecyclerView packsList;
    public ProgressBar progressBar;
    public SharedPreferences prefs = null;

    /**
     * Survives view recreation, because onViewCreated replaces it only while it is null.
     */
    public AppConfig apiClient = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            if (apiClient == null) {
                apiClient = new AppConfig(getActivity());
            }
        } catch (Exception e) {
            apiClient = new AppConfig(getActivity());
        }
        downloadButton = view.findViewById(R.id.downloadButton);
        // This file holds both the lang setting used by loadPacks and the cached response under
        // the jsonval key.
        prefs = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        packsList = view.findViewById(R.id.workoutpacksRv);
        progressBar = view.findViewById(R.id.joggingProgressBar);
        // Empty means no download yet. Empty bodies are never stored, so any other value is an
        // earlier response.
        String val = prefs.getString("jsonval_jogging.workout.weightloss", "");
        if (val.equals("")) {
            downloadButton.setVisibility(View.VISIBLE);
            packsList.setVisibility(View.GONE);
            FragmentActivity context = getActivity();
            try {
                // The first request runs with the list hidden and the download button visible, as
                // this path shows no progress bar. parsePacks switches them when the download
                // succeeds.
                boolean connected = isNetworkAvailable(context);
                if (connected) {
                    loadPacks();
                } else {
                    // If building the dialog fails it returns null; show() then throws and the
                    // catch below just logs it.
                    createNoConnectionDialog(context).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cached text is shown immediately, then refreshed. With a cache present, the
            // refreshed response is only stored, not rendered.
            parsePacks(val);
            loadPacks();
        }
        // The progress bar shown on click is hidden again by parsePacks after a download into
        // an empty cache, or by a failed or empty download, which brings the button back.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                loadPacks();

            }
        });
    }

    public void loadPacks() {
        try {
            // The lang preference picks the language, defaulting to en. The shrink parameter at
            // the end carries no value.
            String url = "https://packs.example/wellnessAPI.php?appname=jogging.workout.weightloss&lang=" + prefs.getString("lang", "en")+"&shrink";
            apiClient.httpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // new String(bytes) uses the platform default charset, UTF-8 on Android.
                        String newPacks = new String(bytes);
                        // An empty body neither clears an existing cache nor counts as a
                        // download; it is handled as a failure.
                        if (!newPacks.equals("")) {
                            // Read before the put below: only when nothing was cached is the new
                            // response rendered; otherwise it only replaces the stored text.
                            String oldPacks = prefs.getString("jsonval_jogging.workout.weightloss", "");
                            if (oldPacks.equals("")) {
                                parsePacks(newPacks);
                            }
                            // The text is stored even if it is not valid JSON. parsePacks catches
                            // the error, so the list then stays empty on this and every later
                            // start.
                            prefs.edit().putString("jsonval_jogging.workout.weightloss", newPacks + "").apply();
                        } else {
                            // The throwable is ignored by onFailure, so a null argument is enough
                            // to reach the UI reset.
                            onFailure(i, headers, bytes, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves prefs as they were. With nothing cached, the progress
                // bar gives way to the download button again, so the user can retry.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (prefs.getString("jsonval_jogging.workout.weightloss", "").equals("")) {
                        progressBar.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_jogging_packs, container, false);
    }

    /**
     * Builds the adapter input from the JSON text. It expects plans.all to hold weeks, each with a
     * name and a days array. Each day has an image index into images and an exercises array whose
     * entries hold desc and title indices into descriptions and titles. Indices are resolved in
     * place, each day is serialized back to JSON text, and each week becomes a CategoryInfo of its
     * name and those texts.
     */
    public void parsePacks(String mainWalkData) {

        Log.d("ewafaer", "mainWalkData: " + mainWalkData);
        try {
            // The list is shown before parsing starts, so empty or broken input still hides the
            // button and the progress bar.
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            packsList.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (mainWalkData.equals("")) {
                return;
            }

            // Without a plans object or an all array the code throws here and reaches the final
            // catch, so no adapter is set.
            JSONObject mainObj = new JSONObject(mainWalkData);
            JSONObject plansObj = mainObj.getJSONObject("plans");
            JSONArray descArray = null, titlesArray = null, imagesArray = null;
            if (mainObj.has("descriptions")) {
                descArray = mainObj.getJSONArray("descriptions");
            }

            if (mainObj.has("titles")) {
                titlesArray = mainObj.getJSONArray("titles");
            }

            if (mainObj.has("images")) {
                imagesArray = mainObj.getJSONArray("images");
                Log.d("ewafaer", "imagesArray: " + imagesArray.length());
            }

            JSONArray plansArray = plansObj.getJSONArray("all");

            ArrayList<CategoryInfo> weeks = new ArrayList<>();
            ArrayList<String> titleImages = new ArrayList<>();
            // A week missing its name or days throws inside this try and is not added to weeks at
            // all.
            for (int weekCount = 0; weekCount < plansArray.length(); ++weekCount) {
                try {

                    JSONObject weekObj = plansArray.getJSONObject(weekCount);
                    String title = weekObj.getString("name");
                    JSONArray daysArray = weekObj.getJSONArray("days");
                    ArrayList<String> days = new ArrayList<>();

                    for (int dayCount = 0; dayCount < daysArray.length(); ++dayCount) {
                        try {

                            if (daysArray.get(dayCount) != null) {

                                // A day that is not a JSON object throws here, and only that day
                                // is dropped by the catch below.
                                JSONObject dayObj = daysArray.getJSONObject(dayCount);
                                if (imagesArray != null) {
                                    try {
                                        // Example: with images ["a.png", "b.png"] and a day image
                                        // of 0, the day's image becomes "a.png". An out-of-range
                                        // index or a missing image key throws, is caught, and the
                                        // number stays.
                                        if (imagesArray.get(dayObj.getInt("image")) != null) {
                                            dayObj.put("image", imagesArray.get(dayObj.getInt("image")));
                                            // Position weekCount holds the image of the week's
                                            // last imaged day. A week without one keeps a null
                                            // entry, which shows the placeholder.
                                            while (titleImages.size() <= weekCount) {
                                                titleImages.add(null);
                                            }
                                            titleImages.set(weekCount, dayObj.getString("image"));
                                        }
                                    } catch (Exception e) {
                                        Log.d("ewafaer", "error: "+ e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                                try {

                                    // If a day has no exercises array, this block is skipped and
                                    // the day is still added.
                                    JSONArray exercises = dayObj.getJSONArray("exercises");
                                    for (int exerciseCount = 0; exerciseCount < exercises.length(); ++exerciseCount) {
                                        if (exercises.get(exerciseCount) != null) {
                                            // stays null if the entry cannot be parsed and is written back as such
                                            JSONObject exercisesObj = null;
                                            try {
                                                // getString gives an object element's JSON text,
                                                // which is parsed into a new object; that resolved
                                                // copy replaces the element further down.
                                                exercisesObj = new JSONObject(exercises.getString(exerciseCount));
                                                // Example: with descriptions ["Easy", "Hard"] and
                                                // desc 0, desc becomes "Easy". If this lookup
                                                // throws, exercisesObj is already assigned, so the
                                                // title lookup below still runs.
                                                if (descArray != null && descArray.get(exercisesObj.getInt("desc")) != null) {
                                                    exercisesObj.put("desc", descArray.get(exercisesObj.getInt("desc")));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (titlesArray != null) {
                                                try {
                                                    // This mirrors desc: a missing or out-of-range title
                                                    // index throws and keeps the stored number.
                                                    if (titlesArray.get(exercisesObj.getInt("title")) != null) {
                                                        exercisesObj.put("title", titlesArray.get(exercisesObj.getInt("title")));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();}
                                            }
                                            exercises.put(exerciseCount, exercisesObj);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The resolved day is written back so that getString serializes it
                                // with its image and exercise references replaced.
                                daysArray.put(dayCount, dayObj);
                                days.add(daysArray.getString(dayCount));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    weeks.add(new CategoryInfo(title, days));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every call reconfigures the list and sets a fresh adapter, replacing any earlier
            // one.
            packsList.setHasFixedSize(true);
            packsList.setItemViewCacheSize(20);
            packsList.setDrawingCacheEnabled(true);
            packsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            packsList.setLayoutManager(layoutManager);
            PackListAdapter listAdapter = new PackListAdapter(getActivity(), getActivity(), weeks,  titleImages, "jogging.workout.weightloss");
            packsList.setAdapter(listAdapter);
        } catch (Exception e) {
            Log.d("ewfegrg", "error: " + e.getMessage(), e);
        }
    }

    /**
     * Returns whether the active network is connected; no active network gives false. An exception
     * during the lookup yields true, so the caller tries the download rather than showing the
     * dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null
            // otherwise check if we are connected
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }
    /**
     * Returns the dialog unshown, for the caller to show. It is not cancelable, so the user has to
     * choose retry or cancel. Returns null if building throws.
     */
    public final AlertDialog createNoConnectionDialog(final Context context) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context);

            builder.setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                // Retry checks the network again. While still offline, it shows a
                                // newly built dialog each time. A download started here runs
                                // without the progress bar, while the download button stays
                                // visible.
                                boolean connected = isNetworkAvailable(context);
                                if (connected) {
                                    loadPacks();
                                } else {
                                    createNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // Cancel finishes the hosting activity. If context is not an Activity, the
                    // cast throws and is only logged, and the dialog still closes on the button
                    // press.
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
}
