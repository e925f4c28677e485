/*
 * Opens a workout plan when the user taps a home-screen workout card. It reads the cached workout
 * JSON from the host fragment's preferences and picks a category by mode: 0 is walking, 1 running,
 * 2 cycling and 5 jogging, and any other mode does nothing. For the first plan of that category,
 * it takes the day chosen by the stored dateClicked counter, turns that day's exercises into
 * Exercise objects, and fills a Course from the day's own fields. It then starts
 * ExerciseListActivity with the course and day index as extras. The listener reads
 * host.preferences and host.context on every click and writes no state of its own.
 */
package home.workout;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.Course;
import app.settings.Exercise;
import home.HomeFragment;
import logging.ErrorLogger;
import walking.workout.weightloss.exercise_list.ExerciseListActivity;

/**
 * One listener is attached per card. The final mode field fixes which category key of the cached
 * JSON it reads, so a listener never switches category after it is built.
 */
public class WorkoutClickListener implements View.OnClickListener {
    /**
     * Category selector checked in onClick: 0, 1, 2 and 5 each map to a JSON key, and every other
     * value makes a click return without effect.
     */
    public final int mode;
    /**
     * Fragment whose preferences field supplies the cached JSON, dateClicked and purchase flags,
     * and whose context field is used to build and start the activity intent.
     */
    public final HomeFragment host;

    /**
     * Only stores its arguments and does no validation, so a null fragment or unknown mode shows
     * up only when a click happens.
     */
    public WorkoutClickListener(HomeFragment homeScreen, int mode) {
        this.mode = mode;
        host = homeScreen;
    }

    /**
     * Any Exception thrown while reading preferences, parsing, or building the intent ends up in
     * the outer catch and is passed to ErrorLogger. Each category branch also has its own per-plan
     * catch, so most parse failures inside a plan are only printed and the tap silently does
     * nothing.
     */
    @Override
    public void onClick(View v) {

        try {
            Log.d("clickedworkout", "top");
            // An absent cache and an empty cache both read as "" here, and the method returns
            // before parsing, because new JSONObject("") would throw.
            if (host.preferences.getString("homeWorkoutsjsonval", "").equals("")) {
                return;
            }

            Log.d("clickedworkout", "not empty");

            // The string is read a second time after the emptiness check; both reads use the same
            // key and default.
            String packs = host.preferences.getString("homeWorkoutsjsonval", "");
            // Parsed once per click. Every branch below reads its category from this object, so a
            // cache that is not valid JSON goes straight to the outer catch.
            JSONObject obj = new JSONObject(packs);


            // Walking branch: reads obj.walking.plans and uses only the first plan.
            if (mode == 0) {


                // A missing category or plans key returns quietly rather than throwing from
                // getJSONObject or getJSONArray.
                if (!obj.has("walking")) {
                    return;
                }
                JSONObject arr_category = obj.getJSONObject("walking");
                Log.d("clickedworkout", "walking json: " + arr_category);

                if (!arr_category.has("plans")) {
                    return;
                }
                JSONArray arr_packs = arr_category.getJSONArray("plans");

                ArrayList<Course> packsarrlist = new ArrayList<>();

                // Plans from the third one on are premium unless the user bought or subscribed
                boolean purchasedProducts = host.preferences.getBoolean("purchased", false) || host.preferences.getBoolean("monthlySubscribed", false) || host.preferences.getBoolean("sixMonthSubscribed", false);


                // Math.min(length, 1) limits the loop to the first plan. An empty plans array runs
                // no pass, so nothing is launched.
                for (int i = 0; i < Math.min(arr_packs.length(), 1); i++) {
                    // Per-plan guard. If days is an empty array, the modulo below throws
                    // ArithmeticException. If dateClicked is negative, the index is negative and
                    // getJSONObject throws. Both cases are printed here, and no activity starts.
                    try {
                        ArrayList<Exercise> exercise_list = new ArrayList<>();

                        // Starts from the plan's name, but inside the exercises branch the day's
                        // title replaces this value before the Course is built.
                        String pack_name = "";

                        if (arr_packs.getJSONObject(i).has("name")) {
                            pack_name = arr_packs.getJSONObject(i).getString("name");
                        }

                        // Will hold the day object chosen by dateIndex; the course's id, flags,
                        // description, image and title are all read from it.
                        JSONObject pack_data = null;

                        String videoName;
                        String description;

                        // Day-level repeat count passed to the Course. It stays 0 when the day has
                        // no loop key or the value is not a number.
                        int loop_count = 0;

                        String id = "";
                        boolean isHero = false;
                        boolean listed = false;

                        // Running total of the durations of exercises that have a duration key;
                        // exercises without one add nothing.
                        long sum_duration = 0;

                        long duration_per_exercise = 0;

                        String exercise_name;

                        if (arr_packs.getJSONObject(i).has("days")) {
                            JSONArray days_array = arr_packs.getJSONObject(i).getJSONArray("days");
                            // The stored counter picks the day by wrapping around the days array.
                            // For example, dateClicked 9 with 7 days gives dateIndex 2, and with 3
                            // days gives 0.
                            int dateClicked = host.preferences.getInt("dateClicked", 0);
                            int dateIndex = dateClicked % (days_array.length());
                            pack_data = days_array.getJSONObject(dateIndex);

                            // A loop value that cannot be read as an int is printed and leaves
                            // loop_count at 0. Unlike most failures, this one does not stop the
                            // course from being built.
                            try {
                                if (days_array.getJSONObject(dateIndex).has("loop")) {
                                    loop_count = days_array.getJSONObject(dateIndex).getInt("loop");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Only a day with an exercises array reaches the code that builds the
                            // course and starts the activity. A day without one ends the click
                            // with no visible result.
                            if (days_array.getJSONObject(dateIndex).has("exercises")) {

                                JSONArray exercises = days_array.getJSONObject(dateIndex).getJSONArray("exercises");


                                // Builds one Exercise per array entry, in array order, so the list
                                // keeps the JSON ordering.
                                for (int j = 0; j < exercises.length(); j++) {

                                    try {
                                        // Each text field falls back to "" when its key is absent.
                                        // A key holding a value that getString cannot convert
                                        // throws and drops that exercise in the catch below.
                                        exercise_name = exercises.getJSONObject(j).has("title") ? exercises.getJSONObject(j).getString("title") : "";
                                        description = exercises.getJSONObject(j).has("desc") ? exercises.getJSONObject(j).getString("desc") : "";
                                        // id, description and videoName are reused as scratch
                                        // variables here. After the loop they are overwritten with
                                        // the day's values, so only the Exercise objects keep the
                                        // per-exercise values.
                                        id = exercises.getJSONObject(j).has("_id") ? exercises.getJSONObject(j).getString("_id") : "";

                                        videoName = exercises.getJSONObject(j).has("video") ? exercises.getJSONObject(j).getString("video") : "";
                                        // The exercise keeps its own duration, and the same value
                                        // is added to the day total. For example, durations 30 and
                                        // 45 plus one entry without a duration give exercises of
                                        // 30, 45 and 0 and a sum_duration of 75.
                                        if (exercises.getJSONObject(j).has("duration")) {
                                            duration_per_exercise = exercises.getJSONObject(j).getLong("duration");

                                            try {
                                                sum_duration += exercises.getJSONObject(j).getLong("duration");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            duration_per_exercise = 0;
                                        }

                                        // Per-exercise repeat count, 0 when the key is absent;
                                        // separate from the day-level loop_count.
                                        int exercise_loop_count = 0;
                                        if (exercises.getJSONObject(j).has("loop")) {
                                            exercise_loop_count = exercises.getJSONObject(j).getInt("loop");
                                        }
                                        // Every Exercise is built with false as its fourth
                                        // argument.
                                        exercise_list.add(new Exercise(exercise_name, duration_per_exercise, videoName, false, description, exercise_loop_count));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // From here on, the day object's fields replace whatever the
                                // exercise loop left in id, description and videoName. Each field
                                // is read in its own try, so one bad field falls back to its
                                // default without losing the others.
                                try {
                                    id = pack_data.has("_id") ? pack_data.getString("_id") : "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    id = "";
                                }
                                try {
                                    // isHero and listed default to false when absent, and also
                                    // when getBoolean cannot read the value as a boolean.
                                    isHero = pack_data.has("isHero") ? pack_data.getBoolean("isHero") : false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isHero = false;
                                }
                                try {
                                    listed = pack_data.has("listed") ? pack_data.getBoolean("listed") : false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listed = false;
                                }
                                try {
                                    // get(...).toString().trim() accepts any JSON type, so a
                                    // numeric desc becomes its text form, and surrounding
                                    // whitespace is removed.
                                    if (pack_data.has("desc")) {
                                        description = pack_data.get("desc").toString().trim();
                                    } else {
                                        description = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    description = "";
                                }
                                try {
                                    // The day's image goes into the videoName variable, which
                                    // fills the Course's image slot. Without an image key a fixed
                                    // default image address is used, and if reading the key fails
                                    // the value is "".
                                    if (pack_data.has("image")) {
                                        videoName = pack_data.get("image").toString().trim();
                                    } else {
                                        videoName = "http://cdn.example/wellness/Packs/run-but2.png";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    videoName = "";
                                }
                                try {
                                    // The day's title becomes the course name, replacing the
                                    // plan-level name. A day without a title produces a course
                                    // with an empty name.
                                    if (pack_data.has("title")) {
                                        pack_name = pack_data.get("title").toString().trim();
                                    } else {
                                        pack_name = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pack_name = "";
                                }

                                // Debug log of the resolved course title.
                                Log.d("aefwe", "title: " + pack_name);

                                if (i >= 2 && !purchasedProducts) {
                                    packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "true", exercise_list,loop_count,sum_duration));
                                } else {
                                    packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "false", exercise_list,loop_count,sum_duration));
                                }

                                // The list holds exactly the one course just added, and any int %
                                // 1 is 0, so noOfDays is 0 and the new course is the one selected.
                                int noOfDays = (host.preferences.getInt("dateClicked", 0) % packsarrlist.size());

                                if (noOfDays < 0) {
                                    noOfDays = 0;
                                }
                                Course pack = packsarrlist.get(noOfDays);
                                // The activity is started from host.context, so the fragment must
                                // have its context set at click time or the outer catch logs the
                                // failure.
                                Context context = host.context;
                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                // noOfDaysVal carries dateIndex, the wrapped day position within
                                // the plan, not the list index computed above.
                                intent.putExtra("noOfDaysVal", dateIndex);
                                // The whole Course, including its exercise list and summed
                                // duration, travels to the activity as the pack_extra extra.
                                intent.putExtra("pack_extra", pack);
                                intent.putExtra("pack_name", "");
                                // The itemPremium extra receives the course name string.
                                intent.putExtra("itemPremium", packsarrlist.get(noOfDays).getName());
                                host.context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Catches any failure for this plan, such as a bad day index or a missing
                        // context, and prints it; the click then ends without launching anything.
                        e.printStackTrace();
                    }

                }


            }
            else if (mode == 5){

                // Jogging branch: the same steps as walking, applied to obj.jogging.plans. Its log
                // line reuses the walking label text.
                if (!obj.has("jogging")) {
                    return;
                }
                JSONObject arr_category = obj.getJSONObject("jogging");
                Log.d("clickedworkout", "walking json: " + arr_category);

                if (!arr_category.has("plans")) {
                    return;
                }
                JSONArray arr_packs = arr_category.getJSONArray("plans");

                ArrayList<Course> packsarrlist = new ArrayList<>();

                // The purchase flag is true if any of the three stored booleans is true; each
                // defaults to false when not stored.
                boolean purchasedProducts = host.preferences.getBoolean("purchased", false) || host.preferences.getBoolean("monthlySubscribed", false) || host.preferences.getBoolean("sixMonthSubscribed", false);


                // As in the walking branch, only the first jogging plan is processed, and an empty
                // plans array ends the click quietly.
                for (int i = 0; i < Math.min(arr_packs.length(), 1); i++) {
                    try {
                        ArrayList<Exercise> exercise_list = new ArrayList<>();

                        String pack_name = "";

                        if (arr_packs.getJSONObject(i).has("name")) {
                            pack_name = arr_packs.getJSONObject(i).getString("name");
                        }

                        JSONObject pack_data = null;

                        String videoName;
                        String description;

                        int loop_count = 0;

                        String id = "";
                        boolean isHero = false;
                        boolean listed = false;

                        long sum_duration = 0;

                        long duration_per_exercise = 0;

                        String exercise_name;

                        if (arr_packs.getJSONObject(i).has("days")) {
                            JSONArray days_array = arr_packs.getJSONObject(i).getJSONArray("days");
                            int dateClicked = host.preferences.getInt("dateClicked", 0);
                            // Same wrap-around day choice; for example, dateClicked 4 with 2 days
                            // selects day 0.
                            int dateIndex = dateClicked % (days_array.length());
                            pack_data = days_array.getJSONObject(dateIndex);

                            try {
                                if (days_array.getJSONObject(dateIndex).has("loop")) {
                                    loop_count = days_array.getJSONObject(dateIndex).getInt("loop");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The course is built and the activity launched only when the chosen
                            // day has an exercises array.
                            if (days_array.getJSONObject(dateIndex).has("exercises")) {

                                JSONArray exercises = days_array.getJSONObject(dateIndex).getJSONArray("exercises");


                                for (int j = 0; j < exercises.length(); j++) {

                                    try {
                                        exercise_name = exercises.getJSONObject(j).has("title") ? exercises.getJSONObject(j).getString("title") : "";
                                        description = exercises.getJSONObject(j).has("desc") ? exercises.getJSONObject(j).getString("desc") : "";
                                        id = exercises.getJSONObject(j).has("_id") ? exercises.getJSONObject(j).getString("_id") : "";

                                        videoName = exercises.getJSONObject(j).has("video") ? exercises.getJSONObject(j).getString("video") : "";
                                        if (exercises.getJSONObject(j).has("duration")) {
                                            duration_per_exercise = exercises.getJSONObject(j).getLong("duration");

                                            // This inner try catches only JSONException; any other
                                            // exception from the addition goes to the per-exercise
                                            // catch instead.
                                            try {
                                                sum_duration += exercises.getJSONObject(j).getLong("duration");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            duration_per_exercise = 0;
                                        }

                                        int exercise_loop_count = 0;
                                        if (exercises.getJSONObject(j).has("loop")) {
                                            exercise_loop_count = exercises.getJSONObject(j).getInt("loop");
                                        }
                                        exercise_list.add(new Exercise(exercise_name, duration_per_exercise, videoName, false, description, exercise_loop_count));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The day object's _id replaces the id left over from the exercise
                                // loop, so the Course carries the day's id.
                                try {
                                    id = pack_data.has("_id") ? pack_data.getString("_id") : "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    id = "";
                                }
                                try {
                                    isHero = pack_data.has("isHero") ? pack_data.getBoolean("isHero") : false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isHero = false;
                                }
                                try {
                                    listed = pack_data.has("listed") ? pack_data.getBoolean("listed") : false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listed = false;
                                }
                                try {
                                    if (pack_data.has("desc")) {
                                        description = pack_data.get("desc").toString().trim();
                                    } else {
                                        description = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    description = "";
                                }
                                // The jogging branch uses its own literal for the default image
                                // when the day has no image key.
                                try {
                                    if (pack_data.has("image")) {
                                        videoName = pack_data.get("image").toString().trim();
                                    } else {
                                        videoName = "https://cdn.example/wellness/Packs/run-but2.png";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    videoName = "";
                                }
                                try {
                                    if (pack_data.has("title")) {
                                        pack_name = pack_data.get("title").toString().trim();
                                    } else {
                                        pack_name = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pack_name = "";
                                }

                                // The "true" or "false" string passed here is chosen from the loop
                                // index and the purchase flag.
                                if (i >= 2 && !purchasedProducts) {
                                    packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "true", exercise_list,loop_count,sum_duration));
                                } else {
                                    packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "false", exercise_list,loop_count,sum_duration));
                                }

                                // One course in the list means the modulo yields 0 for every
                                // stored counter, including negative ones.
                                int noOfDays = (host.preferences.getInt("dateClicked", 0) % packsarrlist.size());

                                if (noOfDays < 0) {
                                    noOfDays = 0;
                                }
                                Course pack = packsarrlist.get(noOfDays);
                                Context context = host.context;
                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                // The extras match the walking branch, so ExerciseListActivity
                                // reads the same four keys whichever category launched it.
                                intent.putExtra("noOfDaysVal", dateIndex);
                                intent.putExtra("pack_extra", pack);
                                intent.putExtra("pack_name", "");
                                intent.putExtra("itemPremium", packsarrlist.get(noOfDays).getName());
                                host.context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
            else {

                // Starts as null. Mode 1 assigns it and falls through to the shared code after
                // this if-chain, mode 2 runs its own full copy and returns, and any other mode
                // returns at once.
                JSONObject arr_category = null;
                if (mode == 1) {
                    // Running: this category is only selected here. Its plans are processed by the
                    // code after the if-chain, so that code is reached in mode 1 only.
                    if (obj.has("running")) {
                        arr_category = obj.getJSONObject("running");
                        Log.d("clickedworkout", "walking json: " + arr_category);
                    } else {
                        return;
                    }
                }else if (mode == 2) {
                    // Cycling handles its whole flow inside this block, from the plans check
                    // through launching the activity.
                    if (!obj.has("cycling")) {
                        return;
                    }
                    arr_category = obj.getJSONObject("cycling");
                    Log.d("clickedworkout", "walking json: " + arr_category);

                    if (!arr_category.has("plans")) {
                        return;
                    }
                    JSONArray arr_packs = arr_category.getJSONArray("plans");

                    ArrayList<Course> packsarrlist = new ArrayList<>();

                    boolean purchasedProducts = host.preferences.getBoolean("purchased", false) || host.preferences.getBoolean("monthlySubscribed", false) || host.preferences.getBoolean("sixMonthSubscribed", false);


                    // Only the first cycling plan is read; the loop runs zero times when plans is
                    // empty.
                    for (int i = 0; i < Math.min(arr_packs.length(), 1); i++) {
                        try {
                            ArrayList<Exercise> exercise_list = new ArrayList<>();

                            String pack_name = "";

                            if (arr_packs.getJSONObject(i).has("name")) {
                                pack_name = arr_packs.getJSONObject(i).getString("name");
                            }

                            JSONObject pack_data = null;

                            String videoName;
                            String description;

                            int loop_count = 0;

                            String id = "";
                            boolean isHero = false;
                            boolean listed = false;

                            long sum_duration = 0;

                            long duration_per_exercise = 0;

                            String exercise_name;

                            if (arr_packs.getJSONObject(i).has("days")) {
                                JSONArray days_array = arr_packs.getJSONObject(i).getJSONArray("days");
                                int dateClicked = host.preferences.getInt("dateClicked", 0);
                                // Picks the cycling day by the same modulo rule; an empty days
                                // array throws and is printed by the per-plan catch.
                                int dateIndex = dateClicked % (days_array.length());
                                pack_data = days_array.getJSONObject(dateIndex);

                                try {
                                    if (days_array.getJSONObject(dateIndex).has("loop")) {
                                        loop_count = days_array.getJSONObject(dateIndex).getInt("loop");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                if (days_array.getJSONObject(dateIndex).has("exercises")) {

                                    JSONArray exercises = days_array.getJSONObject(dateIndex).getJSONArray("exercises");


                                    // Each exercise is parsed on its own, with defaults of "" for
                                    // text and 0 for duration and loop.
                                    for (int j = 0; j < exercises.length(); j++) {

                                        try {
                                            exercise_name = exercises.getJSONObject(j).has("title") ? exercises.getJSONObject(j).getString("title") : "";
                                            description = exercises.getJSONObject(j).has("desc") ? exercises.getJSONObject(j).getString("desc") : "";
                                            id = exercises.getJSONObject(j).has("_id") ? exercises.getJSONObject(j).getString("_id") : "";

                                            videoName = exercises.getJSONObject(j).has("video") ? exercises.getJSONObject(j).getString("video") : "";
                                            if (exercises.getJSONObject(j).has("duration")) {
                                                duration_per_exercise = exercises.getJSONObject(j).getLong("duration");

                                                try {
                                                    sum_duration += exercises.getJSONObject(j).getLong("duration");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                duration_per_exercise = 0;
                                            }

                                            int exercise_loop_count = 0;
                                            if (exercises.getJSONObject(j).has("loop")) {
                                                exercise_loop_count = exercises.getJSONObject(j).getInt("loop");
                                            }
                                            exercise_list.add(new Exercise(exercise_name, duration_per_exercise, videoName, false, description, exercise_loop_count));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Day-level fields override the values left by the exercise
                                    // loop, each with its own fallback on failure.
                                    try {
                                        id = pack_data.has("_id") ? pack_data.getString("_id") : "";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        id = "";
                                    }
                                    try {
                                        isHero = pack_data.has("isHero") ? pack_data.getBoolean("isHero") : false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isHero = false;
                                    }
                                    try {
                                        listed = pack_data.has("listed") ? pack_data.getBoolean("listed") : false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listed = false;
                                    }
                                    try {
                                        if (pack_data.has("desc")) {
                                            description = pack_data.get("desc").toString().trim();
                                        } else {
                                            description = "";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        description = "";
                                    }
                                    try {
                                        if (pack_data.has("image")) {
                                            videoName = pack_data.get("image").toString().trim();
                                        } else {
                                            videoName = "https://cdn.example/wellness/Packs/run-but2.png";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        videoName = "";
                                    }
                                    try {
                                        if (pack_data.has("title")) {
                                            pack_name = pack_data.get("title").toString().trim();
                                        } else {
                                            pack_name = "";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        pack_name = "";
                                    }

                                    if (i >= 2 && !purchasedProducts) {
                                        packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "true", exercise_list,loop_count,sum_duration));
                                    } else {
                                        packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "false", exercise_list,loop_count,sum_duration));
                                    }

                                    // packsarrlist has just one element, so the index is 0.
                                    int noOfDays = (host.preferences.getInt("dateClicked", 0) % packsarrlist.size());

                                    if (noOfDays < 0) {
                                        noOfDays = 0;
                                    }
                                    Course pack = packsarrlist.get(noOfDays);
                                    Context context = host.context;
                                    Intent intent = new Intent(context, ExerciseListActivity.class);
                                    // The same four extras as the other branches are put on the
                                    // intent before it is started.
                                    intent.putExtra("noOfDaysVal", dateIndex);
                                    intent.putExtra("pack_extra", pack);
                                    intent.putExtra("pack_name", "");
                                    intent.putExtra("itemPremium", packsarrlist.get(noOfDays).getName());
                                    host.context.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Return here so that cycling does not continue into the shared code below,
                    // which would otherwise process the plans a second time.
                    return;
                }else{
                    // Modes other than 0, 1, 2 and 5 end here without reading the JSON further.
                    return;
                }
                // Only mode 1 reaches this point, with arr_category holding obj.running; a missing
                // plans key ends the click.
                if (!arr_category.has("plans")) {
                    return;
                }

                JSONArray arr_packs = arr_category.getJSONArray("plans");

                ArrayList<Course> packsarrlist = new ArrayList<>();

                // The purchase flags are read from preferences on every click, so a purchase
                // stored earlier takes effect on the next tap without rebuilding the listener.
                boolean purchasedProducts = host.preferences.getBoolean("purchased", false) || host.preferences.getBoolean("monthlySubscribed", false) || host.preferences.getBoolean("sixMonthSubscribed", false);


                // Only the first running plan is processed.
                for (int i = 0; i < Math.min(arr_packs.length(), 1); i++) {
                    try {
                        ArrayList<Exercise> exercise_list = new ArrayList<>();

                        String pack_name = "";

                        if (arr_packs.getJSONObject(i).has("name")) {
                            pack_name = arr_packs.getJSONObject(i).getString("name");
                        }

                        JSONObject pack_data = null;

                        String videoName;
                        String description;

                        int loop_count = 0;

                        String id = "";
                        boolean isHero = false;
                        boolean listed = false;

                        long sum_duration = 0;

                        long duration_per_exercise = 0;

                        String exercise_name;

                        if (arr_packs.getJSONObject(i).has("days")) {
                            JSONArray days_array = arr_packs.getJSONObject(i).getJSONArray("days");
                            int dateClicked = host.preferences.getInt("dateClicked", 0);
                            // Example: a stored dateClicked of 10 with 4 days gives dateIndex 2,
                            // which is sent as noOfDaysVal.
                            int dateIndex = dateClicked % (days_array.length());
                            pack_data = days_array.getJSONObject(dateIndex);

                            try {
                                if (days_array.getJSONObject(dateIndex).has("loop")) {
                                    loop_count = days_array.getJSONObject(dateIndex).getInt("loop");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // A running day without exercises launches nothing.
                            if (days_array.getJSONObject(dateIndex).has("exercises")) {

                                JSONArray exercises = days_array.getJSONObject(dateIndex).getJSONArray("exercises");


                                for (int j = 0; j < exercises.length(); j++) {

                                    try {
                                        exercise_name = exercises.getJSONObject(j).has("title") ? exercises.getJSONObject(j).getString("title") : "";
                                        description = exercises.getJSONObject(j).has("desc") ? exercises.getJSONObject(j).getString("desc") : "";
                                        id = exercises.getJSONObject(j).has("_id") ? exercises.getJSONObject(j).getString("_id") : "";

                                        videoName = exercises.getJSONObject(j).has("video") ? exercises.getJSONObject(j).getString("video") : "";
                                        // Durations are read as long; a value that is not a number
                                        // throws and drops that exercise.
                                        if (exercises.getJSONObject(j).has("duration")) {
                                            duration_per_exercise = exercises.getJSONObject(j).getLong("duration");

                                            try {
                                                sum_duration += exercises.getJSONObject(j).getLong("duration");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            duration_per_exercise = 0;
                                        }

                                        int exercise_loop_count = 0;
                                        if (exercises.getJSONObject(j).has("loop")) {
                                            exercise_loop_count = exercises.getJSONObject(j).getInt("loop");
                                        }
                                        exercise_list.add(new Exercise(exercise_name, duration_per_exercise, videoName, false, description, exercise_loop_count));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The day's id, flags, description, image and title now replace
                                // the scratch values from the exercise loop.
                                try {
                                    id = pack_data.has("_id") ? pack_data.getString("_id") : "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    id = "";
                                }
                                try {
                                    isHero = pack_data.has("isHero") ? pack_data.getBoolean("isHero") : false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isHero = false;
                                }
                                try {
                                    listed = pack_data.has("listed") ? pack_data.getBoolean("listed") : false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listed = false;
                                }
                                try {
                                    if (pack_data.has("desc")) {
                                        description = pack_data.get("desc").toString().trim();
                                    } else {
                                        description = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    description = "";
                                }
                                try {
                                    if (pack_data.has("image")) {
                                        videoName = pack_data.get("image").toString().trim();
                                    } else {
                                        // Default image literal for running days that have no
                                        // image key.
                                        videoName = "https://cdn.example/wellness/Packs/run-but2.png";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    videoName = "";
                                }
                                try {
                                    if (pack_data.has("title")) {
                                        pack_name = pack_data.get("title").toString().trim();
                                    } else {
                                        pack_name = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pack_name = "";
                                }

                                if (i >= 2 && !purchasedProducts) {
                                    packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "true", exercise_list,loop_count,sum_duration));
                                } else {
                                    packsarrlist.add(new Course(id, isHero, listed, description, videoName, pack_name, "false", exercise_list,loop_count,sum_duration));
                                }

                                // As in every branch, the single-element list makes this index 0.
                                int noOfDays = (host.preferences.getInt("dateClicked", 0) % packsarrlist.size());

                                if (noOfDays < 0) {
                                    noOfDays = 0;
                                }
                                Course pack = packsarrlist.get(noOfDays);
                                Context context = host.context;
                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                intent.putExtra("noOfDaysVal", dateIndex);
                                intent.putExtra("pack_extra", pack);
                                intent.putExtra("pack_name", "");
                                intent.putExtra("itemPremium", packsarrlist.get(noOfDays).getName());
                                // Starts the exercise list activity for the running course from
                                // the fragment's context.
                                host.context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Failures for the running plan are printed, and the click ends without an
                        // activity.
                        e.printStackTrace();
                    }

                }


            }

        } catch (Exception e) {
            // Only exceptions that escape the inner catches arrive here, for example invalid
            // cached JSON or a failure before a plan loop starts. They are logged under the
            // clickedworkout tag with an "error: " prefix.
            ErrorLogger.log(e, new StringBuilder("error: "), "clickedworkout");
        }
    }

}
