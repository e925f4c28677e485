/*
 * Shows the running workout packs, which are downloaded as JSON and cached in preferences under
 * "jsonval_running.workout.weightloss". When the view is created, a cached copy is shown at once
 * and refreshed in the background. With no cache, the fragment downloads the data, or shows a
 * retry dialog when offline. fetchPacks stores each non-empty response but draws it only when
 * nothing was cached before, so a refresh appears the next time the view is created. showPacks
 * replaces index numbers in days and exercises with images, descriptions and titles, then gives
 * per-category data to PackListAdapter.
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

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import app.config.AppConfig;
import app.settings.CategoryInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningPacksFragment extends Fragment {
    public RecyclerView workoutPacksList;
    public ProgressBar progressBar;
    /**
     * Its httpClient performs the downloads; it is created in onViewCreated before the first
     * fetchPacks call.
     */
    public AppConfig apiClient = null;
    public Button downloadButton;

    /**
     * Set in onViewCreated; fetchPacks and its callbacks read it, so neither can run before that.
     */
    public SharedPreferences prefs = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {
            if (apiClient == null) {
                apiClient = new AppConfig(getActivity());
            }
        } catch (Exception e) {
            apiClient = new AppConfig(getActivity());
        }

        downloadButton = (Button) view.findViewById(R.id.downloadButton);
        prefs = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        workoutPacksList = (RecyclerView) view.findViewById(R.id.workoutpacksRv);
        progressBar = (ProgressBar) view.findViewById(R.id.runningProgressBar);

        // With no cache, the download button is shown, the list is hidden, and the fetch starts at
        // once if a network is up.
        if (prefs.getString("jsonval_running.workout.weightloss", "").equals(""))
        {
            downloadButton.setVisibility(View.VISIBLE);
            workoutPacksList.setVisibility(View.GONE);

            final FragmentActivity activity = getActivity();
            try {
                // isNetworkAvailable reports true when its check itself fails, so a fetch is still
                // attempted.
                if (isNetworkAvailable(activity))
                    fetchPacks();
                else {
                    // If building the dialog failed, it is null, show() throws, and the catch
                    // below only prints the error.
                    buildRetryDialog(activity).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // The cached copy is drawn now; the following fetch only refreshes the cache, because
            // onSuccess draws only when the cache is empty.
            showPacks(prefs.getString("jsonval_running.workout.weightloss",""));
            fetchPacks();
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays until onSuccess draws the list or onFailure brings the
                // button back.
                progressBar.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                fetchPacks();
            }
        });

    }

    public void fetchPacks() {
        try {
            // The language parameter comes from the "lang" preference and defaults to "en".
            String preURL = "https://workouts.example/RIA/wellnessAPI.php?appname=running.workout.weightloss" + "&lang=" + prefs.getString("lang","en") + "&shrink";
            apiClient.httpClient.get(preURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Decoded with the platform default charset.
                        String mainWalkData = new String(response);
                        // An empty body never replaces an existing cache; it is handled as a
                        // failure.
                        if (!mainWalkData.equals("")) {
                            // The check comes before the store below; storing first would make the
                            // cache look non-empty, and a first download would never be drawn.
                            if (prefs.getString("jsonval_running.workout.weightloss", "").equals("")) {
                                showPacks(mainWalkData);
                            }
                            // Written even when the content is unchanged; the next onViewCreated
                            // reads it back.
                            prefs.edit().putString("jsonval_running.workout.weightloss", "" + mainWalkData).apply();
                        } else {
                            // Sent to the same failure path with a null Throwable.
                            onFailure(statusCode, headers, response, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // With nothing cached, the download button comes back so the user can retry.
                    if (prefs.getString("jsonval_running.workout.weightloss", "").equals("")) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_running_packs, container, false);

    }

    public void showPacks(String mainWalkData) {
        // Logs the whole payload.
        Log.d("ewafaer", "mainWalkData: " + mainWalkData);

        try{
            // Visibility is switched before parsing, so even an empty or malformed payload leaves
            // the list shown and the button hidden.
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            workoutPacksList.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (mainWalkData.equals(""))
                return;
            // A top-level "plans" object holding an "all" array is required; if either is missing,
            // the outer catch only logs and no adapter is set.
            JSONObject jsonObject = new JSONObject(mainWalkData);
            JSONObject jsonPlansObject = jsonObject.getJSONObject("plans");
            // descriptions, titles and images are optional; when one is absent, the matching
            // fields keep their index numbers.
            JSONArray descriptionsArray, titlesArray, imagesArray = null;
            if (jsonObject.has("descriptions")) {
                descriptionsArray = jsonObject.getJSONArray("descriptions");
            } else {
                descriptionsArray = null;
            }
            if (jsonObject.has("titles")) {
                titlesArray = jsonObject.getJSONArray("titles");
            } else {
                titlesArray = null;
            }

            if (jsonObject.has("images")) {
                imagesArray = jsonObject.getJSONArray("images");
                Log.d("ewafaer", "imagesArray: " + imagesArray.length());
            }
            JSONArray categoryArray = jsonPlansObject.getJSONArray("all");

            String categoryName;
            JSONArray daysArray;
            JSONObject dayObject;
            ArrayList<CategoryInfo> categoryInfo = new ArrayList<>();
            ArrayList<String> categoryImages = new ArrayList<>();
            int i = 0;
            //Looping through PLANS ARRAY OF CATEGORIES
            while (true) {
                if (i >= categoryArray.length()) {
                    break;
                }

                // A category that throws, for example one without "name" or "days", is skipped and
                // adds no CategoryInfo.
                try {
                    JSONObject categoryTemp = categoryArray.getJSONObject(i);
                    categoryName = categoryTemp.getString("name");
                    daysArray = categoryTemp.getJSONArray("days");
                    ArrayList<String> daysCount = new ArrayList<>();


                    // loop through days and replace images, descriptions and titles
                    int j = 0;
                    while (true) {
                        if (j >= daysArray.length()) {

                            break;
                        }
                        try {
                            if (daysArray.get(j) == null) {

                            } else {
                                dayObject = daysArray.getJSONObject(j);


                                try {
                                    if (imagesArray != null) {
                                        // "image" is an index into imagesArray; for example, a day
                                        // with "image": 2 gets imagesArray[2] in its place. An
                                        // out-of-range index throws, is logged, and the day keeps
                                        // its number.
                                        if (imagesArray.get(dayObject.getInt("image")) != null) {

                                            dayObject.put("image", imagesArray.get(dayObject.getInt("image")));
                                            // Position i holds the image of category i's last
                                            // imaged day. A category without one keeps a null
                                            // entry, which shows the placeholder.
                                            while (categoryImages.size() <= i) {
                                                categoryImages.add(null);
                                            }
                                            categoryImages.set(i, dayObject.getString("image"));
                                        }

                                    }
                                } catch (Exception e) {
                                    Log.d("ewafaer", "error: " + e.getMessage());
                                    e.printStackTrace();
                                }


                                JSONArray exerciseArray;
                                JSONObject exerciseObject;

                                try {//LOOPING THROUGH THE WORKOUT DESCRIPTIONS

                                    // Each exercise entry is parsed again from its string form
                                    // below, so entries may be JSON objects or strings holding
                                    // JSON.
                                    exerciseArray = dayObject.getJSONArray("exercises");

                                    {
                                        int k = 0;
                                        while (true) {
                                            if (k >= exerciseArray.length()) {
                                                break;
                                            }
                                            if (exerciseArray.get(k) == null) {
                                                k++;
                                                continue;
                                            }
                                            exerciseObject = null;
                                            try {
                                                // Parsing the string form gives a separate
                                                // JSONObject, which is written back at index k after
                                                // its fields are resolved.
                                                exerciseObject = new JSONObject(exerciseArray.getString(k));
                                                if (descriptionsArray != null) {

                                                    if (descriptionsArray.get(exerciseObject.getInt("desc")) != null) {


                                                        // For example, "desc": 4 becomes the fifth entry of
                                                        // descriptionsArray.
                                                        exerciseObject.put("desc", descriptionsArray.get(exerciseObject.getInt("desc")));

                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {

                                                if (titlesArray != null) {
                                                    // If parsing above failed, exerciseObject is null
                                                    // here; the resulting exception is printed and the
                                                    // title is left unresolved.
                                                    if (titlesArray.get(exerciseObject.getInt("title")) != null) {
                                                        exerciseObject.put("title", titlesArray.get(exerciseObject.getInt("title")));
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                            // The resolved copy replaces the original entry inside
                                            // dayObject's own "exercises" array, so the day's JSON
                                            // now carries the resolved text.
                                            exerciseArray.put(k, exerciseObject);

                                            k++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                                daysArray.put(j, dayObject);



                                // Each kept day is stored as its full resolved JSON text; a day
                                // that threw before this point is left out, so the category has
                                // fewer entries.
                                daysCount.add(daysArray.getString(j));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        j++;
                    }



                    // Pairs the category name with its list of day JSON strings; categoryImages is
                    // filled separately by category position.
                    categoryInfo.add(new CategoryInfo(categoryName, daysCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                i++;
            }


            workoutPacksList.setHasFixedSize(true);
            // Keeps up to 20 offscreen row views before they are recycled.
            workoutPacksList.setItemViewCacheSize(20);
            workoutPacksList.setDrawingCacheEnabled(true);
            workoutPacksList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


            LinearLayoutManager layoutManager;
            layoutManager = new LinearLayoutManager(getActivity());


            workoutPacksList.setLayoutManager(layoutManager);

            // The activity is passed twice, along with the app name that identifies this running
            // pack set.
            PackListAdapter workOutList = new PackListAdapter(getActivity(), getActivity(), categoryInfo, categoryImages, "running.workout.weightloss");
            workoutPacksList.setAdapter(workOutList);
        } catch (Exception e) {Log.d("ewfegrg", "error: "+e.getMessage());}
    }


    /**
     * Returns false only when there is no active network or it is not connected; if the check
     * throws, it returns true so the caller still tries.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isInternetAvailable;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isInternetAvailable = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            isInternetAvailable = true;
        }
        return isInternetAvailable;
    }

    /**
     * Builds a dialog that cannot be cancelled: Retry either fetches or shows a new dialog of the
     * same kind, so it repeats until a network is found, and Cancel finishes the Activity behind
     * context. Returns null if building throws.
     */
    public final AlertDialog buildRetryDialog(final Context context) {
        AlertDialog.Builder builder;
        AlertDialog dialog = null;

        try {

            builder = new AlertDialog.Builder(context);
            builder.setCancelable(false).
                    setTitle(getString(R.string.no_connection)).
                    setMessage(getString(R.string.no_internet)).
                    setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                if (isNetworkAvailable(context))
                                    fetchPacks();
                                else {
                                    // Each retry while offline shows a fresh dialog, because the
                                    // tapped one is dismissed by its button.
                                    buildRetryDialog(context).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).
                    setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            dialog = builder.create();
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;

    }
}
