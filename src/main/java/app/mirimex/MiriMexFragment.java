/*
 * Shows a list of workout packs built from a JSON response that is fetched over HTTP and cached in
 * shared preferences under one key. onViewCreated draws the cached copy at once when there is one
 * and still refreshes in the background. With no cache it hides the list and either fetches or,
 * when offline, shows a retry dialog. fetchPacks stores each non-empty response but draws it only
 * when nothing was cached before. populatePacks turns the response into one CategoryInfo per pack,
 * swapping the day and exercise indexes for values from the shared arrays, and hands them to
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

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiriMexFragment extends Fragment {

    public RecyclerView packsRecyclerView;
    public Button downloadButton;
    public ProgressBar progressBar;
    /**
     * Opened in onViewCreated before any fetch; fetchPacks and its callbacks read both the cached
     * response and the "lang" value from it.
     */
    public SharedPreferences prefs = null;
    /**
     * Created in onViewCreated; its httpClient issues the pack request in fetchPacks.
     */
    public AppConfig apiClient = null;


    public MiriMexFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_walking_packs, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {


            // If creating the client throws here, the catch tries once more with a fresh
            // AppConfig.
            if (apiClient == null) {
                apiClient = new AppConfig(getActivity());
            }


        } catch (Exception e) {
            apiClient = new AppConfig(getActivity());
        }
        downloadButton = view.findViewById(R.id.downloadButton);
        // Must be set before fetchPacks runs below, since the request URL and every cache check
        // read it.
        prefs = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        packsRecyclerView = view.findViewById(R.id.workoutpacksRv);
        progressBar = view.findViewById(R.id.walkingProgressBar);


        // An empty string under this key means no pack response has been cached yet.
        if (prefs.getString("jsonval_walking.workout.weightloss", "").equals("")) {

            downloadButton.setVisibility(View.VISIBLE);
            packsRecyclerView.setVisibility(View.GONE);
            final FragmentActivity activity = getActivity();

            try {
                // The reachability check only decides whether to try; if the lookup throws,
                // isNetworkAvailable reports true and the fetch is attempted anyway.
                if (isNetworkAvailable(activity)) {
                    fetchPacks();
                } else {

                    AlertDialog connectionDialog = buildNoConnectionDialog(activity);
                    connectionDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cached packs are drawn at once; the fetch that follows only refreshes the cache,
            // because its success handler skips drawing while a copy exists.
            populatePacks(prefs.getString("jsonval_walking.workout.weightloss", ""));
            fetchPacks();
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar stays until populatePacks hides it, or until onFailure swaps it
                // back for the button while the cache is still empty.
                progressBar.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                fetchPacks();
            }
        });

    }


    /**
     * Requests the packs for the language stored under "lang", defaulting to "en". A failed
     * request leaves the cache as it was; with nothing cached, the download button comes back.
     */
    public void fetchPacks() {

        try {
            // The stored language code goes into the query as it is, with "en" when none is saved.
            String url = "https://packs.example/RIA/wellnessAPI.php?appname=walking.workout.weightloss&lang=" + prefs.getString("lang", "en") + "&shrink";
            apiClient.httpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        // An empty body is neither drawn nor cached, so a previous copy is kept;
                        // it is handled as a failure.
                        if (!response.equals("")) {
                            // Only the first successful response is drawn here; later ones just
                            // overwrite the cache and show the next time the view is created.
                            if (prefs.getString("jsonval_walking.workout.weightloss", "").equals("")) {
                                populatePacks(response);
                            }

                            prefs.edit().putString("jsonval_walking.workout.weightloss", "" + response).apply();
                        } else {
                            onFailure(statusCode, headers, bytes, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                    // With a cached copy the list is already showing, so a failed refresh changes
                    // nothing on screen.
                    if (prefs.getString("jsonval_walking.workout.weightloss", "").equals("")) {
                        progressBar.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // Json Parser


    public void populatePacks(String json) {
        // The views switch to the list before any parsing, so the switch happens even when json is
        // empty or parsing fails.
        try {

            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            packsRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json.equals("")) {
                return;
            }

            JSONObject jsonObject = new JSONObject(json);
            JSONObject plansObject = jsonObject.getJSONObject("plans");

            JSONArray planDescriptions = null;
            // descriptions, titles and images are optional; when one is missing, the matching
            // indexes stay as plain numbers in the day data.
            if (jsonObject.has("descriptions")) {
                planDescriptions = jsonObject.getJSONArray("descriptions");
            }
            JSONArray planTitles = null;
            if (jsonObject.has("titles")) {
                planTitles = jsonObject.getJSONArray("titles");
            }

            JSONArray planImages = null;
            if (jsonObject.has("images")) {
                planImages = jsonObject.getJSONArray("images");
            }

            // The top level needs a "plans" object holding an "all" array; without them the outer
            // catch logs the error and no adapter is set.
            JSONArray jsonArray = plansObject.getJSONArray("all");

            ArrayList<CategoryInfo> cats = new ArrayList<>();
            ArrayList<String> images = new ArrayList<>();

            // Each pack is parsed in its own try, so a pack without "name" or "days" is left out
            // and the others still go into cats.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String name = jsonObject1.getString("name");
                    JSONArray days = jsonObject1.getJSONArray("days");

                    ArrayList<String> dayJsons = new ArrayList<String>();

                    // Days and exercises hold indexes into the shared images, descriptions and titles arrays
                    for (int j = 0; j < days.length(); j++) {
                        try {
                            if (days.get(j) == null) {
                                continue;
                            }
                            JSONObject dayObject = days.getJSONObject(j);

                            if (planImages != null) {
                                try {
                                    if (planImages.get(dayObject.getInt("image")) != null) {

                                        // The "image" index is replaced by the value it points to;
                                        // for example, a day with image 2 gets planImages[2]. An
                                        // index past the array end throws, and the day keeps its
                                        // number.
                                        dayObject.put("image", planImages.get(dayObject.getInt("image")));
                                        // Position i holds the image of pack i's last imaged
                                        // day. A pack without one keeps a null entry, which shows
                                        // the placeholder.
                                        while (images.size() <= i) {
                                            // For example, if pack 2 is the first pack with an
                                            // imaged day, images grows to three entries: null,
                                            // null, then that image.
                                            images.add(null);
                                        }
                                        images.set(i, dayObject.getString("image"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                JSONArray exercises = dayObject.getJSONArray("exercises");

                                for (int k = 0; k < exercises.length(); k++) {
                                    if (exercises.get(k) == null) {
                                        continue;
                                    }

                                    JSONObject exercise = null;
                                    try {
                                        // Each exercise is parsed into a new object, so the
                                        // resolved values reach the day only through the put back
                                        // into exercises.
                                        exercise = new JSONObject(exercises.getString(k));
                                        // For example, an exercise with desc 3 gets the entry at
                                        // descriptions[3]; the title index below is resolved the
                                        // same way.
                                        if (planDescriptions != null && planDescriptions.get(exercise.getInt("desc")) != null) {
                                            exercise.put("desc", planDescriptions.get(exercise.getInt("desc")));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (planTitles != null) {
                                        try {
                                            if (planTitles.get(exercise.getInt("title")) != null) {
                                                exercise.put("title", planTitles.get(exercise.getInt("title")));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Writing the rebuilt object back at k is what makes the
                                    // resolved exercise part of dayObject's exercises array.
                                    exercises.put(k, exercise);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // dayJsons keeps each day as JSON text with its resolved values;
                                // getString on an object element returns that object serialized.
                                days.put(j, dayObject);
                                dayJsons.add(days.getString(j));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A pack is added even if some of its days failed; its day count is then the
                    // number of days that reached dayJsons.
                    cats.add(new CategoryInfo(name, dayJsons));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This setup runs on every call, so each populate replaces the layout manager and the
            // adapter with new ones.
            packsRecyclerView.setHasFixedSize(true);
            packsRecyclerView.setItemViewCacheSize(20);
            packsRecyclerView.setDrawingCacheEnabled(true);
            packsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            packsRecyclerView.setLayoutManager(linearLayoutManager);
            // cats and images are matched by position: images entry i is the picture shown for
            // pack i.
            PackListAdapter adapter = new PackListAdapter(getActivity(), getActivity(), cats, images, "walking.workout.weightloss");
            packsRecyclerView.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("ewfegrg", "error: " + e);
        }
    }


    /**
     * Returns true only when an active network reports connected, and it also returns true when
     * the lookup itself throws.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Back and outside touches cannot dismiss the dialog. Retry checks the network again and then
     * either fetches or shows a fresh copy of this dialog. Cancel finishes the context, which
     * takes effect only when it is an Activity. Returns null if building throws.
     */
    public final AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                if (isNetworkAvailable(context)) {
                                    fetchPacks();
                                } else {
                                    AlertDialog connectionDialog = buildNoConnectionDialog(context);
                                    connectionDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
}
