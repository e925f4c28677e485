/*
 * Builds the "you" tab from one JSON home answer: first from the copy cached in prefs.xml, then
 * again if the network brings a newer one. onCreateView wires the quick-launch list and the four
 * workout cards, calls showHome with the cached answer, and requests the home answer for the
 * stored language. A successful answer that differs from the cache replaces it and, if the
 * fragment is still attached, is laid out again. showHome fills three lists in order: stories,
 * supplementary items, then the first walking plan's days. Each call replaces the adapters.
 */
package home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import jogging.workout.weightloss.R;

import app.config.AppConfig;
import app.settings.Course;
import app.settings.Exercise;
import home.workout.PlanAdapter;
import home.workout.QuickLaunchAdapter;
import home.workout.StoriesAdapter;
import home.workout.StoryItem;
import home.workout.SupplementaryAdapter;
import home.workout.SupplementaryItem;
import home.workout.WorkoutClickListener;
import walking.workout.weightloss.SecondActivity;

/**
 * The "you" tab: quick-launch cards, stories, the days of the walking plan, the four workout cards
 * and the supplementary list. The lists come from the home answer cached under
 * "homeWorkoutsjsonval" and are laid out again when the server sends a different one.
 */
public class HomeFragment extends Fragment {

    public SharedPreferences preferences;
    public Context context;
    public View view;
    public AppConfig appConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        preferences = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        // Reuses the AppConfig of SecondActivity when the host is that activity, as DietListFragment does.
        try {
            // The cast throws when the host is another activity, and a null activity throws too;
            // both land in the catch, which builds a fresh AppConfig.
            appConfig = ((SecondActivity) getActivity()).appConfig;
            if (appConfig == null) {
                appConfig = new AppConfig(context);
            }
        } catch (Exception e) {
            appConfig = new AppConfig(context);
        }

        RecyclerView quickRecyclerView = view.findViewById(R.id.quickLaunchRecyclerView);
        quickRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        quickRecyclerView.setAdapter(new QuickLaunchAdapter(context, appConfig));

        // Modes of WorkoutClickListener: 0 walking, 1 running, 2 cycling, 5 jogging.
        view.findViewById(R.id.walkingCard).setOnClickListener(new WorkoutClickListener(this, 0));
        view.findViewById(R.id.runningCard).setOnClickListener(new WorkoutClickListener(this, 1));
        view.findViewById(R.id.cyclingCard).setOnClickListener(new WorkoutClickListener(this, 2));
        view.findViewById(R.id.joggingCard).setOnClickListener(new WorkoutClickListener(this, 5));

        // Lays out the cached answer before the request, so the tab is filled while it runs. An
        // empty string means nothing is cached, and showHome returns at once.
        showHome(preferences.getString("homeWorkoutsjsonval", ""));

        // The language comes from "lang" in prefs.xml and defaults to "en", the same key showHome
        // reads for the story items.
        String url = "https://plans.example/walking-running-jogging-cycling/get-plans-combined-api.php?type=home&page=you&lang="
                + preferences.getString("lang", "en");
        try {
            appConfig.httpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The bytes are decoded with the platform's default charset.
                    String answer = new String(response);
                    // An empty answer or the one already cached changes nothing.
                    if (!answer.equals("") && !answer.equals(preferences.getString("homeWorkoutsjsonval", ""))) {
                        // Cached before the attached check, so a fragment that has already left
                        // still saves the answer for its next opening.
                        preferences.edit().putString("homeWorkoutsjsonval", answer).apply();
                        // The response can arrive after the fragment is detached. showHome needs
                        // its view and activity, so the layout is skipped then.
                        if (isAdded()) {
                            showHome(answer);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    // The cached lists stay as they are.
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Lays out the stories, plan days and supplementary rows of one home answer:
     * {"walking":{"plans":[{"name","days":[...]}]}, ..., "stories":[...], "supplementary":[...]}.
     */
    public void showHome(String json) {
        // Nothing cached yet; the lists stay as onCreateView left them.
        if (json.equals("")) {
            return;
        }
        try {
            // Malformed JSON throws into the catch below. Lists set before the failing step keep
            // their new adapters, and the later ones keep their old ones.
            JSONObject home = new JSONObject(json);
            String lang = preferences.getString("lang", "en");

            ArrayList<StoryItem> stories = new ArrayList<>();
            JSONArray storiesArray = home.optJSONArray("stories");
            // The null check in the loop condition turns a missing "stories" key into an empty
            // list rather than an exception.
            for (int i = 0; storiesArray != null && i < storiesArray.length(); i++) {
                JSONObject story = storiesArray.getJSONObject(i);
                // optString gives "" for any missing field, so a story with no "cornerImageUrl"
                // still gets an item.
                stories.add(new StoryItem(lang, story.optString("name"), story.optString("iconUrl"),
                        story.optString("cornerImageUrl"), story.optString("borderColor")));
            }
            // The stories and supplementary lists are replaced before the plan is parsed. A
            // missing "walking" key therefore still updates them, and only the plan list keeps its
            // old content.
            RecyclerView storiesRecyclerView = view.findViewById(R.id.storiesRecyclerView);
            storiesRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            storiesRecyclerView.setAdapter(new StoriesAdapter(context, stories));

            ArrayList<SupplementaryItem> supplements = new ArrayList<>();
            JSONArray supplementsArray = home.optJSONArray("supplementary");
            for (int i = 0; supplementsArray != null && i < supplementsArray.length(); i++) {
                JSONObject item = supplementsArray.getJSONObject(i);
                supplements.add(new SupplementaryItem(item.optString("tag"), item.optString("title"), item.optString("description"),
                        item.optString("servingSize"), item.optString("image"), item.optString("recipeCode")));
            }
            RecyclerView supplementaryRecyclerView = view.findViewById(R.id.supplementaryRecyclerView);
            supplementaryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            supplementaryRecyclerView.setAdapter(new SupplementaryAdapter(context, getActivity(), supplements));

            // The days of the first walking plan, premium from the third day on for an unpaid
            // user, as PackDaysListActivity marks them.
            boolean purchased = preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false)
                    || preferences.getBoolean("sixMonthSubscribed", false);
            // Only the first plan is shown. getJSONObject and getJSONArray throw when "walking",
            // "plans" or "days" is absent, unlike the opt calls above.
            JSONObject plan = home.getJSONObject("walking").getJSONArray("plans").getJSONObject(0);
            JSONArray days = plan.getJSONArray("days");
            ArrayList<Course> courses = new ArrayList<>();
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                ArrayList<Exercise> exercises = new ArrayList<>();
                // The day's length is the sum of its exercise durations: two exercises of 60 and
                // 90 give 150. A missing "duration" adds 0.
                long total = 0;
                JSONArray exercisesArray = day.optJSONArray("exercises");
                for (int j = 0; exercisesArray != null && j < exercisesArray.length(); j++) {
                    JSONObject exercise = exercisesArray.getJSONObject(j);
                    total += exercise.optLong("duration");
                    exercises.add(new Exercise(exercise.optString("title"), exercise.optLong("duration"), exercise.optString("video"),
                            false, exercise.optString("desc"), exercise.optInt("loop")));
                }
                // The premium flag is a string. Days at index 0 and 1 get "false"; from index 2 on
                // they get "true" unless any of the three purchase flags is set. A day without
                // "image" gets the default image URL, and text fields are trimmed.
                courses.add(new Course(day.optString("_id"), day.optBoolean("isHero"), day.optBoolean("listed"), day.optString("desc").trim(),
                        day.optString("image", "https://cdn.example/wellness/Packs/run-but2.png").trim(), day.optString("title").trim(),
                        i < 2 || purchased ? "false" : "true", exercises, day.optInt("loop"), total));
            }
            RecyclerView planRecyclerView = view.findViewById(R.id.planRecyclerView);
            planRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A new adapter is set on every call, so a second showHome fully replaces the cached
            // layout's cards.
            planRecyclerView.setAdapter(new PlanAdapter(context, plan.optString("name"), 0, courses, "you"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
