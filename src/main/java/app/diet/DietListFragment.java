/*
 * Shows a list of diet plans under a header row, built from a JSON diet list that is fetched over
 * HTTP and cached in the prefs.xml preferences under dietListJson. On view creation it starts the
 * download, then builds the list straight from the cached copy if one exists. The download
 * response builds the list only when no cache existed. Both paths turn each diet object into a
 * DietItem, append a "dietCard" tag and that item's index to the shared row lists, hide the
 * progress bar and hand the lists to setupRecyclerView. The row lists are therefore appended by at
 * most one path per view creation.
 */
package app.diet;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jogging.workout.weightloss.R;

import app.config.AppConfig;

import walking.workout.weightloss.SecondActivity;

public class DietListFragment extends Fragment {

    public RecyclerView dietRecyclerView;


    /**
     * Card data, rebuilt from scratch by whichever path builds the list.
     */
    public ArrayList<DietItem> dietItems;
    /**
     * Row tags handed to the adapter; row 0 is always the header.
     */
    public ArrayList<String> viewTypes;
    /**
     * Runs parallel to viewTypes and holds the dietItems index for each row: the header's entry is
     * 0 and card row n+1 holds n.
     */
    public ArrayList<Integer> itemPositions;
    public ProgressBar progressBar;

    /**
     * Supplies the HTTP client; it is taken from the host activity when that works.
     */
    public AppConfig appConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is captured by the download callback, which may build the list into it after
        // this method returns.
        View rootView = inflater.inflate(R.layout.fragment_diet_list, container, false);

        progressBar = rootView.findViewById(R.id.dietListProgress);

        try {

            // The cast throws if the host is not a SecondActivity; both that case and a null field
            // fall back to a new AppConfig for this activity.
            appConfig = ((SecondActivity) getActivity()).appConfig;
            if(appConfig == null){
                appConfig = new AppConfig(getActivity());
            }

        } catch (Exception e){
            appConfig = new AppConfig(getActivity());
        }

        // The row lists start with only the header, so cards added later begin at row 1.
        viewTypes = new ArrayList<>();
        itemPositions = new ArrayList<>();
        viewTypes.add("featuredHead");
        itemPositions.add(0);


        // The default request asks for English; the lang parameter may be swapped below.
        String URL = "https://diet-api.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home&appname=calorie.diet.plan.macro.calculator&lang=en";
        try {
            try{
                // The saved language replaces en only when dietPlanLangs contains it as a
                // substring, and both settings default to "en". For example, dietPlanLangs "en,es"
                // with lang "es" gives lang=es, while lang "fr" keeps lang=en.
                if(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
                        .getString("dietPlanLangs", "en").contains(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("lang", "en"))){
                    URL = "https://diet-api.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home&appname=calorie.diet.plan.macro.calculator&lang=en".replace("lang=en", "lang="+getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("lang", "en"));

                }

            }catch (Exception e){
                e.printStackTrace();
            }

            Log.d("dietPlanLangs", "url: " + URL);

            // The request is asynchronous: the cache check further down runs without waiting, and
            // onSuccess is called later with the body.
            try {
                // only a first download builds the list here; later ones just refresh the cache
                appConfig.httpClient.get(URL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {

                            // Decodes the body with the platform default charset.
                            String newJsonString = new String(response);

                            // Skips an empty body, a bare "[]" and a body identical to the cache,
                            // so an unchanged response writes nothing. If the fragment has
                            // detached, getActivity() is null and the outer catch just logs the
                            // error.
                            if(!newJsonString.equals("") && !newJsonString.equals("[]") && !(newJsonString.equals(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("dietListJson", "")))){
                                try {
                                    // The adapter keeps the list it was given earlier, so
                                    // replacing this field does not change rows already shown.
                                    dietItems = new ArrayList<>();
                                    // With no cached copy, the cache check below built nothing, so
                                    // this response has to build the list.
                                    if(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("dietListJson", "").equals("")) {


                                        JSONObject jsonObject = new JSONObject(newJsonString);


                                        // Expects {"home":{"diets":[...]}}. A response without it
                                        // throws before it is cached, so the next launch asks
                                        // again.
                                        JSONArray dietListArray = jsonObject.getJSONObject("home").getJSONArray("diets");
                                        // The cache is written after the lookup succeeds but
                                        // before items are built, so a later per-item error still
                                        // leaves this response cached, with no list built.
                                        getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putString("dietListJson", newJsonString).apply();

                                        for (int i = 0; i < dietListArray.length(); i++) {

                                            ArrayList<String> goals = new ArrayList<>();

                                            // Each field stays "" when its key is absent, so a
                                            // diet object with missing keys still yields a card.
                                            String dietName = "", appId = "", dietImg = "", dietDesc = "", dietCategory = "", dietDescription = "", dietQuote = "";
                                            if(dietListArray.getJSONObject(i).has("name")) {
                                                dietName = dietListArray.getJSONObject(i).getString("name");
                                            }

                                            if(dietListArray.getJSONObject(i).has("app")) {
                                                appId = dietListArray.getJSONObject(i).getString("app");
                                            }
                                            if(dietListArray.getJSONObject(i).has("img")) {
                                                dietImg = dietListArray.getJSONObject(i).getString("img");
                                            }
                                            if(dietListArray.getJSONObject(i).has("desc")) {
                                                dietDesc = dietListArray.getJSONObject(i).getString("desc");
                                            }
                                            if(dietListArray.getJSONObject(i).has("description")) {
                                                dietDescription = dietListArray.getJSONObject(i).getString("description");
                                            }
                                            if(dietListArray.getJSONObject(i).has("quote")) {
                                                dietQuote = dietListArray.getJSONObject(i).getString("quote");
                                            }
                                            // goals keeps the same order as the JSON array.
                                            if(dietListArray.getJSONObject(i).has("goals")) {
                                                JSONArray goalIconArray = dietListArray.getJSONObject(i).getJSONArray("goals");
                                                for(int k =0; k<goalIconArray.length(); k++){
                                                    try{
                                                        goals.add(k, goalIconArray.getString(k));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                            try {
                                                Random rand = new Random();
                                                // nextInt(6) gives 0 to 5. Values 1 to 5 pick the
                                                // five named labels, and 0 falls through to the
                                                // default featured_diet label. For example, 3 gives
                                                // try_something_new. The label is drawn again for
                                                // each item on each build, so it can differ between
                                                // launches.
                                                int number = rand.nextInt(6);

                                                switch (number) {

                                                    case 1:
                                                        dietCategory = requireContext().getResources().getString(R.string.featured);
                                                        break;

                                                    case 2:
                                                        dietCategory = requireContext().getResources().getString(R.string.our_favorites);
                                                        break;

                                                    case 3:
                                                        dietCategory = requireContext().getResources().getString(R.string.try_something_new);
                                                        break;

                                                    case 4:
                                                        dietCategory = requireContext().getResources().getString(R.string.lets_diet);
                                                        break;

                                                    case 5:
                                                        dietCategory = requireContext().getResources().getString(R.string.diet_life);
                                                        break;

                                                    default:
                                                        dietCategory = requireContext().getResources().getString(R.string.featured_diet);
                                                        break;

                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            // The last argument is this diet's own JSON object as
                                            // text.
                                            dietItems.add(new DietItem(dietName, appId, dietImg, dietDesc, dietCategory,  dietDescription, dietQuote, goals, dietListArray.getJSONObject(i).toString()));
                                            viewTypes.add("dietCard");
                                            // Card rows follow the header, so row i+1 points at
                                            // dietItems index i; for example, the third diet (i =
                                            // 2) is row 3.
                                            itemPositions.add(i);


                                        }
                                        // The progress bar is hidden only once a list is built, so
                                        // it stays visible when neither the download nor the cache
                                        // produces one.
                                        progressBar.setVisibility(View.GONE);
                                        setupRecyclerView(dietItems, rootView, viewTypes, itemPositions);

                                    } else {
                                        // The rows on screen keep coming from the older cached
                                        // copy; this newer text is used the next time the view is
                                        // created.
                                        getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putString("dietListJson", newJsonString).apply();
                                    }

                                } catch (Exception e){e.printStackTrace();}

                            }
                        } catch (Exception e){
                            // Errors outside the inner try, such as a null activity, end up here
                            // and are only logged.
                            Log.i("artilceitem", "error in async: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }

            // Runs right after the request is started, before its response is handled.
            if(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("dietListJson", "").equals("")){
                Log.d("dietitem", " empty ");

            } else {


                Log.d("dietitem", " content exists:  "+getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("dietListJson", ""));

                try {

                    dietItems = new ArrayList<>();


                    // If the cached text fails to parse, the catch below leaves the row lists
                    // holding only the header and sets no adapter.
                    JSONObject jsonObject = new JSONObject(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("dietListJson", ""));




                    JSONArray dietListArray = jsonObject.getJSONObject("home").getJSONArray("diets");



                    // The per-diet parsing repeats the download path exactly, and both copies must
                    // stay in step or first and later launches would build different cards.
                    for (int i = 0; i < dietListArray.length(); i++) {

                        ArrayList<String> goals = new ArrayList<>();

                        String dietName = "", appId = "", dietImg = "", dietDesc = "", dietCategory = "", dietDescription = "", dietQuote = "";
                        if(dietListArray.getJSONObject(i).has("name")) {
                            dietName = dietListArray.getJSONObject(i).getString("name");
                        }

                        if(dietListArray.getJSONObject(i).has("app")) {
                            appId = dietListArray.getJSONObject(i).getString("app");
                        }
                        if(dietListArray.getJSONObject(i).has("img")) {
                            dietImg = dietListArray.getJSONObject(i).getString("img");
                        }
                        if(dietListArray.getJSONObject(i).has("desc")) {
                            dietDesc = dietListArray.getJSONObject(i).getString("desc");
                        }
                        if(dietListArray.getJSONObject(i).has("description")) {
                            dietDescription = dietListArray.getJSONObject(i).getString("description");
                        }
                        if(dietListArray.getJSONObject(i).has("quote")) {
                            dietQuote = dietListArray.getJSONObject(i).getString("quote");
                        }
                        if(dietListArray.getJSONObject(i).has("goals")) {
                            JSONArray goalIconArray = dietListArray.getJSONObject(i).getJSONArray("goals");
                            for(int k =0; k<goalIconArray.length(); k++){
                                try{
                                    goals.add(k, goalIconArray.getString(k));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        try {
                            Random rand = new Random();
                            // Same draw as in the download path: 0 gives featured_diet and 1 to 5
                            // give the named labels.
                            int number = rand.nextInt(6);

                            switch (number) {

                                case 1:
                                    dietCategory = requireContext().getResources().getString(R.string.featured);
                                    break;

                                case 2:
                                    dietCategory = requireContext().getResources().getString(R.string.our_favorites);
                                    break;

                                case 3:
                                    dietCategory = requireContext().getResources().getString(R.string.try_something_new);
                                    break;

                                case 4:
                                    dietCategory = requireContext().getResources().getString(R.string.lets_diet);
                                    break;

                                case 5:
                                    dietCategory = requireContext().getResources().getString(R.string.diet_life);
                                    break;

                                default:
                                    dietCategory = requireContext().getResources().getString(R.string.featured_diet);
                                    break;

                            }
                        } catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }

                        Log.d("dietitem", "No: "+ i+" - dietname "+ dietName + " - appId " +appId);
                        // Inserting at i is the same as appending here, because i counts up from 0
                        // on a fresh empty list.
                        dietItems.add(i, new DietItem(dietName, appId, dietImg, dietDesc, dietCategory, dietDescription, dietQuote, goals, dietListArray.getJSONObject(i).toString()));
                        viewTypes.add("dietCard");
                        itemPositions.add(i);

                    }
                    progressBar.setVisibility(View.GONE);
                    setupRecyclerView(dietItems, rootView, viewTypes, itemPositions);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e){ e.printStackTrace(); }




        // The view is returned before any download result arrives, so at this point the list is
        // present only if the cache path built it.
        return rootView;
    }

    /**
     * Creates a new adapter over the given lists each time it is called, with a vertical
     * LinearLayoutManager; the adapter holds these same list objects.
     */
    public void setupRecyclerView(ArrayList<DietItem> dietList, View view, ArrayList<String> viewTypes, ArrayList<Integer> itemPositions){

        try {

            dietRecyclerView = view.findViewById(R.id.dietListRv);
            // Tells RecyclerView that content changes never alter its own size, so it can skip
            // re-measuring itself.
            dietRecyclerView.setHasFixedSize(true);

            // Keeps up to 20 scrolled-off rows with their bound data, so scrolling back to them
            // needs no rebind.
            dietRecyclerView.setItemViewCacheSize(20);
            dietRecyclerView.setDrawingCacheEnabled(true);
            dietRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            dietRecyclerView.setLayoutManager(layoutManager);
            DietListAdapter dietListAdapter = new DietListAdapter(getActivity(), dietList, appConfig, viewTypes, itemPositions);
            dietRecyclerView.setAdapter(dietListAdapter);
        } catch (Exception e){e.printStackTrace();}
    }
}
