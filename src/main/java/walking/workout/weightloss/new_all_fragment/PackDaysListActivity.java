/*
 * Shows the days of one workout pack. The intent supplies a JSON array of days, the category name
 * and the category position. onCreate parses each day and its exercises into Course objects, and
 * every day after the first two is marked locked unless a purchase or subscription flag is set in
 * the prefs. setupRecyclerView puts the list into a horizontal RecyclerView, and a header card
 * shows the day picked by the stored "dateClicked" counter, wrapped around the number of days.
 * Parsing happens once in onCreate; a failure is printed and leaves the later views unfilled
 * instead of closing the screen.
 */
package walking.workout.weightloss.new_all_fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.Course;
import app.settings.Exercise;
import app.settings.SubsetAdapter;

import app.mirimex.PackDayClickListener;

public class PackDaysListActivity extends BaseActivity {
    public SharedPreferences prefs;
    public ImageView purchaseImageView, workoutImageView;
    /**
     * currentAppId keeps this literal only until onCreate overwrites it with the intent extra,
     * which is null when that extra is absent.
     */
    public String daysData,categoryName,currentAppId="walking.workout.weightloss";
    /**
     * Holds one Course per parsed day, in JSON order; it stays null when no day data arrives.
     */
    public ArrayList<Course> workOutImageData = null;
    public RecyclerView subsecRecyclerView;
    public TextView workoutTimeText,dayCountText,totalTimeText;
    public CardView workoutCardView;
    /**
     * Defaults to 0 when the intent has no categoryPosition, and is passed unchanged to
     * SubsetAdapter.
     */
    public int categoryPosition=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_days_list);
        prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
        daysData = getIntent().getStringExtra("daysdata");

        categoryName=getIntent().getStringExtra("categoryname");
        currentAppId=getIntent().getStringExtra("currentAppId");
        categoryPosition=getIntent().getIntExtra("categoryPosition",0);
        dayCountText=findViewById(R.id.workOutDayCountText);
        workoutTimeText=findViewById(R.id.workoutTimeTextView);
        totalTimeText=findViewById(R.id.dayWalkTotalTime);
        workoutImageView=findViewById(R.id.workoutImageView);
        purchaseImageView=findViewById(R.id.MainPurchaseImageView);
        workoutCardView=findViewById(R.id.workoutCardView);
        subsecRecyclerView=findViewById(R.id.subSetRecyclerView);
        TextView currentPackTextView=findViewById(R.id.currentPackTextView);
        try {
         currentPackTextView.setText(categoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null or empty days extra skips all parsing, so the list, the header card and the click
        // listener stay unset.
        if (daysData != null && !daysData.equals("")) {
            try {
                workOutImageData = new ArrayList<>();
                JSONArray array = new JSONArray(daysData);
                for (int i = 0; i < array.length(); i++) {
                    // Each element is re-read from its string form, so a non-object element throws
                    // to the outer catch, which ends parsing and skips the list and header setup.
                    JSONObject object = new JSONObject(array.get(i).toString());
                    // A day without an "exercises" array aborts the same way through the outer
                    // catch.
                    JSONArray jsonArray = object.getJSONArray("exercises");
                    // total adds each exercise's duration as soon as it is read, even when a later
                    // field of that exercise fails and the exercise is left out of arrayList.
                    long total=0;
                    ArrayList<Exercise> arrayList = new ArrayList<>();

                    // a broken exercise ends the exercise list of this day
                    try {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectExercise = new JSONObject(jsonArray.get(j).toString());

                            String exerciseTitle="";
                            long duration=0;
                            String videoUrl="";
                            // isTimed is never read from the JSON, so every Exercise is built with
                            // false.
                            boolean isTimed=false;
                            String description="";
                            int loop=0;
                            if(jsonObjectExercise.has("title")) {
                                exerciseTitle = jsonObjectExercise.getString("title");
                            }
                            if(jsonObjectExercise.has("duration"))
                            {duration = jsonObjectExercise.getLong("duration");
                                try {
                                    total=total+jsonObjectExercise.getLong("duration");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }}
                            if(jsonObjectExercise.has("video")) {
                                videoUrl = jsonObjectExercise.getString("video");
                            }
                            if(jsonObjectExercise.has("desc")) {
                                description = jsonObjectExercise.getString("desc");
                            }
                            if(jsonObjectExercise.has("loop")) {
                                loop = jsonObjectExercise.getInt("loop");
                            }
                            // Missing keys keep the defaults set above: empty strings, and zero
                            // for duration and loop.
                            arrayList.add(new Exercise(exerciseTitle, duration, videoUrl, isTimed, description, loop));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The three purchase flags are read again for each day, and any one of them
                    // unlocks every day.
                    boolean checkPurchased = prefs.getBoolean("purchased", false);
                    boolean checkMonthlySubscribed = prefs.getBoolean("monthlySubscribed", false);
                    boolean checkSixMonthSubscribed = prefs.getBoolean("sixMonthSubscribed", false);

                    String id = "";
                    try {
                        // Each day field has its own try, so a value of the wrong type falls back
                        // to its default without dropping the day.
                        if(!object.has("_id"))
                        {
                            id="";
                        }
                        else
                            id = object.getString("_id");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    boolean isHero = false;
                    try {
                        if (!object.has("isHero")) {
                            isHero = false;
                        } else
                            isHero = object.getBoolean("isHero");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean listed = false;
                    try {
                        if (!object.has("listed")) {
                            listed = false;
                        } else
                            listed = object.getBoolean("listed");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String description = "";
                    try {
                        if (!object.has("desc")) {
                            description = "";
                        } else
                            description = object.get("desc").toString().trim();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String image = "";
                    try {
                        if (!object.has("image")) {
                            // A day with no image key gets a fixed fallback image address instead
                            // of an empty string.
                            image = "https://cdn.example/wellness/Packs/run-but2.png";
                        } else
                            image = object.get("image").toString().trim();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String name = "";
                    try {
                        if (!object.has("title")) {
                            name = "";
                        } else
                            name = object.get("title").toString().trim();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int loop = 0;
                    try {
                        if (!object.has("loop")) {
                            loop = 0;
                        } else {
                            loop = object.getInt("loop");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   // Days at index 0 and 1 always get "false" as the lock flag. Later days get
                   // "true" unless the user purchased or holds a monthly or six-month
                   // subscription. Example: with no flags set and five days, indexes 2 to 4 are
                   // locked.
                   if(i<2 || checkPurchased || checkSixMonthSubscribed || checkMonthlySubscribed) {

                        workOutImageData.add(new Course(id, isHero, listed, description, image, name, "false", arrayList, loop, total));
                    }
                   else {
                       workOutImageData.add(new Course(id, isHero, listed, description, image, name, "true", arrayList, loop, total));
                   }
                }
                Log.d("afwegghoi", "newfragment refresh: "+workOutImageData.size());

                try {
                    if (workOutImageData != null) {
                           setupRecyclerView(workOutImageData,categoryName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(workOutImageData==null)
                {
                    return;
                }
                Log.d("afwegghoi","afdhj workOutImageData: "+workOutImageData.size());
                int packDay=prefs.getInt("dateClicked",0);

                // Wraps the stored day counter onto the list: dateClicked 9 with 7 days gives
                // position 2. Java's remainder keeps the sign, so a negative counter gives a
                // negative result, which is clamped to 0 below. An empty list makes this remainder
                // throw, and the outer catch then leaves the header unset.
                int position=(packDay)%workOutImageData.size();
                if(position<0)
                {
                    position=0;
                }
                dayCountText.setText(workOutImageData.get(position).title);
                try {
                    // Treats duration as seconds: 120 gives "2 min" and 150 gives "2 min 30 sec".
                    if((int)(workOutImageData.get(position).duration%60)==0)
                    {

                        workoutTimeText.setText(((int)(workOutImageData.get(position).duration/60))+" min");
                    }
                    else
                    {
                        workoutTimeText.setText(((int)(workOutImageData.get(position).duration/60))+" min "+((int)(workOutImageData.get(position).duration%60))+" sec");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                totalTimeText.setText(categoryName);
                // Picasso shows tile_default until the day's image loads; with a null callback,
                // load failures are not reported.
                Picasso.get().load(workOutImageData.get(position).imageUrl).placeholder(getResources().getDrawable(R.drawable.tile_default, null)).into(workoutImageView, null);
                // The purchase marker shows when the Course's name field equals "true". Otherwise
                // it is made INVISIBLE, so it is hidden but still takes up its layout space.
                if(workOutImageData.get(position).name.equals("true"))
                {
                    purchaseImageView.setVisibility(View.VISIBLE);
                }
                else
                {
                  purchaseImageView.setVisibility(View.INVISIBLE);
                }


               // The click listener gets the same wrapped position that the header shows.
               workoutCardView.setOnClickListener(new PackDayClickListener(this,categoryName,position));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onCreate once parsing is done. It lays the days out left to right and hands them
     * to SubsetAdapter, together with the category name and position, the "all" mode string and
     * currentAppId.
     */
    public void setupRecyclerView(ArrayList<Course> workOutImageData,String categoryName) {
        // Fixed size lets the RecyclerView skip relayout when adapter contents change. The 20-item
        // cache keeps that many off-screen views bound, so scrolling back does not rebind them.
        subsecRecyclerView.setHasFixedSize(true);
        subsecRecyclerView.setItemViewCacheSize(20);
        subsecRecyclerView.setDrawingCacheEnabled(true);
        subsecRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(PackDaysListActivity.this, LinearLayoutManager.HORIZONTAL, false);
        subsecRecyclerView.setLayoutManager(layoutManager);
        String youorallWorkout=prefs.getString("youorallworkout","");
        int packDay=prefs.getInt("dateClicked",0);
        int position_pack=(packDay)%workOutImageData.size();

        Log.d("aewfaewhj","youorallWorkout: "+youorallWorkout);
        Log.d("aewfaewhj","catName: "+categoryName);
        Log.d("aewfaewhj","workOutImageData: "+workOutImageData.size());
        SubsetAdapter subsetAdapter = new SubsetAdapter(PackDaysListActivity.this, categoryName,categoryPosition,workOutImageData, "all",currentAppId);
        subsecRecyclerView.setAdapter(subsetAdapter);

    }
}
