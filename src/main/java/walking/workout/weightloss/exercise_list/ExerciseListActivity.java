/*
 * Shows one workout pack received through the launching intent: its title in the collapsing
 * toolbar, its image in the header and its exercises in a vertical list. Two start controls share
 * one screen, and the "itemPremium" extra decides which of them is visible. A tap on either one
 * gives a short vibration and, if the pack has exercises, does one of two things. For a
 * non-premium pack it resets progress keys in SharedPreferences and opens ExerciseActivity with
 * the exercises flattened into one string. For a premium pack it opens MainActivity with a
 * randomly chosen "fromCardView" extra.
 */
package walking.workout.weightloss.exercise_list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import adapter.ExerciseAdapter;
import app.settings.Course;
import app.settings.Exercise;

import java.util.Random;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.exercise_activity.ExerciseActivity;

/**
 * Every field is filled in onCreate from the intent extras or the layout, and the click listeners
 * registered there read these fields later.
 */
public class ExerciseListActivity extends AppCompatActivity {

    /**
     * Holds the progress keys that are reset before ExerciseActivity starts, and the "dateClicked"
     * value that only the start button writes.
     */
    public SharedPreferences prefs;
    /**
     * The initial "true" is overwritten in onCreate by the "itemPremium" extra. Only the exact
     * string "true" counts as premium, both for which control is visible and for where a tap
     * leads.
     */
    public String premium = "true";
    public CollapsingToolbarLayout collapsingToolbar;
    public Course exercisePack;
    public ImageView backgroundImage;
    /**
     * Comes from the "pack_name" extra and is forwarded unchanged as "pack_name" when the exercise
     * screen opens.
     */
    public String packName = "";
    public RecyclerView exerciseRecyclerView;

    /**
     * Comes from the "noOfDaysVal" extra and falls back to 0 when that extra is missing. Only the
     * start button stores it, as "dateClicked"; a tap on the premium card does not.
     */
    public int dayCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);

        // MODE_PRIVATE keeps the "prefs.xml" preferences file readable only by this app.
        prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);

        // The pack arrives serialized under "pack_extra". Its title, imageUrl, workouts, loop,
        // isHero and duration feed both the screen and the extras passed on to ExerciseActivity.
        exercisePack = (Course) getIntent().getSerializableExtra("pack_extra");
        dayCount = getIntent().getIntExtra("noOfDaysVal", 0);
        premium = getIntent().getStringExtra("itemPremium");
        packName = getIntent().getStringExtra("pack_name");

        Button startButton = (Button) findViewById(R.id.startButton);
        CardView premiumStart = (CardView) findViewById(R.id.premiumStart);
        LinearLayout musicButton = (LinearLayout) findViewById(R.id.musicButton);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        backgroundImage = (ImageView) findViewById(R.id.collapsing_toolbar_bg);


        // If setting the title or the fonts throws, the exception is only logged, so the image,
        // the buttons and the list are still set up.
        try{
            Log.d("aefwe", exercisePack.title);
            collapsingToolbar.setTitle(exercisePack.title);
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(ExerciseListActivity.this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(ExerciseListActivity.this, R.font.roboto_regular));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // imageUrl is used as the image source for Glide and is also forwarded as "imageUrl".
            // When it is null, the placeholder is set directly instead of starting a load.
            if (exercisePack.imageUrl != null) {
                // Glide.with(activity) ties the load to this activity's lifecycle, and the
                // placeholder is shown until the image arrives or if the load fails.
                RequestBuilder<Drawable> itemOptions = Glide.with(ExerciseListActivity.this).load(exercisePack.imageUrl)
                        .placeholder(R.drawable.pack_image_placeholder);
                itemOptions.into(backgroundImage);
            } else {
                backgroundImage.setImageResource(R.drawable.pack_image_placeholder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // makeMainSelectorActivity builds an ACTION_MAIN intent whose selector asks
                    // for CATEGORY_APP_MUSIC, so the system opens whatever music app is installed.
                    // If there is none, startActivity throws and the catch below just logs it.
                    Intent launchIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_MUSIC);
                    startActivity(launchIntent);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // The two controls are mutually exclusive. For example, "true" shows the premiumStart card
        // and hides startButton, while "false" or any other string does the reverse.
        if (premium.equals("true")){
            startButton.setVisibility(View.GONE);
            premiumStart.setVisibility(View.VISIBLE);
        }else{
            startButton.setVisibility(View.VISIBLE);
            premiumStart.setVisibility(View.GONE);
        }


        // Runs the same vibration, empty-pack check and branch as startButton, but does not record
        // "dateClicked".
        premiumStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The tap is acknowledged with a 35 ms buzz: VibrationEffect on API 26 and
                    // higher, the older vibrate(long) below that. The null checks skip the buzz
                    // when no vibrator service is returned.
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    // Check if the device version is Oreo or greater
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // When the pack has no workouts, nothing is launched and the tap only
                    // vibrates.
                    if (exercisePack.workouts.size() > 0) {
                        if (!premium.equals("true")) {
                            try{
                                Intent intent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                                // These keys are reset so the run starts at exercise 0 with zero
                                // duration, total time and MET sum. Each apply() updates the
                                // in-memory values at once and writes to disk in the background,
                                // so the log line below already reads the new "walked" value.
                                prefs.edit().putInt("currentExercisePosition", 0).apply();
                                prefs.edit().putInt("currentDuration", 0).apply();
                                prefs.edit().putLong("totalWorkoutTime", 0).apply();
                                prefs.edit().putFloat("metValueSum", 0.0f).apply();
                                prefs.edit().putBoolean("walked", true).apply();
                                prefs.edit().putBoolean("isPlaying", false).apply();
                                prefs.edit().putBoolean("fromBottomSheet", false).apply();
                                prefs.edit().putBoolean("exerciseExit", true).apply();
                                Log.d("walkingdata", "walked after "+ prefs.getBoolean("walked", false));
                                String currentWorkout = "";
                                // Each exercise becomes five fields joined by ";%;" and followed
                                // by "|^|". For example, title "Jog", duration 30, video "v", desc
                                // "d", loop 2 gives "Jog;%;30;%;v;%;d;%;2|^|". A null field turns
                                // into the text "null" through string concatenation, and the last
                                // exercise also ends with "|^|".
                                for (Exercise workout : exercisePack.workouts) {
                                    String exerciseString = workout.title + ";%;" + workout.duration + ";%;" + workout.video + ";%;" + workout.desc + ";%;" + workout.loop;
                                    currentWorkout = currentWorkout + exerciseString + "|^|";
                                }

                                intent.putExtra("exercises", currentWorkout);
                                intent.putExtra("isHero", exercisePack.isHero);
                                intent.putExtra("totalDuration", exercisePack.duration);
                                // The "loop" extra carries the pack's loop count, the same value the
                                // adapter receives.
                                intent.putExtra("loop", exercisePack.loop);
                                intent.putExtra("imageUrl", exercisePack.imageUrl);
                                intent.putExtra("pack_name", packName);
                                // Sent as true on both start paths.
                                intent.putExtra("exerciseStart", true);
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // get random number between 0 - 2
                            try{
                                Random random = new Random();
                                // nextInt(3) returns 0, 1 or 2. The values 0 and 1 send
                                // "fromCardView" (two chances in three), and 2 sends
                                // "fromCardViewOld".
                                int pick = random.nextInt(3);

                                if (pick == 0 || pick == 1) {
                                    Intent intent = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardView");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardViewOld");
                                    startActivity(intent);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    try{
                        e.printStackTrace();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This write sits in its own try before the vibration and the launch, so the
                    // day is stored even if a later step fails or the pack is empty.
                    prefs.edit().putInt("dateClicked", dayCount).apply();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    // Check if the device version is Oreo or greater
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (exercisePack.workouts.size() > 0) {

                        // Uses the same premium test as the card's listener, so whichever control
                        // is visible leads to the same destination.
                        if (!premium.equals("true")) {
                            try{
                                Intent intent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                                // Resets the same keys to the same values as the premiumStart
                                // path, only in a different order. Order does not matter here
                                // because every key is written independently.
                                prefs.edit().putBoolean("isPlaying", false).apply();
                                prefs.edit().putBoolean("fromBottomSheet", false).apply();
                                // resetting all the parameters for the next exercise to start
                                prefs.edit().putInt("currentDuration", 0).apply();
                                prefs.edit().putInt("currentExercisePosition", 0).apply();
                                prefs.edit().putLong("totalWorkoutTime", 0).apply();
                                prefs.edit().putFloat("metValueSum", 0.0F).apply();
                                prefs.edit().putBoolean("walked", true).apply();
                                prefs.edit().putBoolean("exerciseExit", true).apply();
                                Log.d("walkingdata", "walked after "+ prefs.getBoolean("walked", false));

                                // Builds the same "|^|"-terminated string as the premiumStart
                                // path, so ExerciseActivity gets identical input whichever control
                                // was tapped.
                                String currentWorkout = "";
                                for (Exercise workout : exercisePack.workouts) {
                                    String exerciseString = workout.title + ";%;" + workout.duration + ";%;" + workout.video + ";%;" + workout.desc + ";%;" + workout.loop;

                                    currentWorkout = currentWorkout + exerciseString + "|^|";
                                }
                                intent.putExtra("exercises", currentWorkout);
                                intent.putExtra("isHero", exercisePack.isHero);
                                intent.putExtra("totalDuration", exercisePack.duration);
                                intent.putExtra("loop", exercisePack.loop);
                                intent.putExtra("imageUrl", exercisePack.imageUrl);
                                intent.putExtra("pack_name", packName);
                                intent.putExtra("exerciseStart", true);
                                startActivity(intent);
                            }catch (Exception e){
                                try{
                                    e.printStackTrace();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        } else {

                            try{
                                // get random number between 0 - 2
                                Random random = new Random();
                                // Same odds as the card's listener: two in three go to
                                // "fromCardView", one in three to "fromCardViewOld".
                                int pick = random.nextInt(3);

                                if (pick == 0 || pick == 1) {
                                    Intent intent = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardView");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardViewOld");
                                    startActivity(intent);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    try{
                        e.printStackTrace();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });

        exerciseRecyclerView =  (RecyclerView) findViewById(R.id.exercisesRecyclerView);

        // Tells RecyclerView that changes to the item content never change its own size, so it can
        // skip re-measuring itself when items change.
        exerciseRecyclerView.setHasFixedSize(true);
        //ex. if you have integer number ~ 20-30 number than you can write like below. its optional if you have more number please increase that.
        exerciseRecyclerView.setItemViewCacheSize(20);
        //improve drawing cache
        exerciseRecyclerView.setDrawingCacheEnabled(true);
        // Works together with setDrawingCacheEnabled above; the drawing cache is kept at high
        // quality.
        exerciseRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // false keeps the list in normal, unreversed order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ExerciseListActivity.this, LinearLayoutManager.VERTICAL, false);
        // The layout manager is attached before the adapter, so the rows are laid out as soon as
        // data is bound.
        exerciseRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter receives the same workouts list and loop count that are sent to
        // ExerciseActivity.
        ExerciseAdapter exerciseAdapter = new ExerciseAdapter(
                ExerciseListActivity.this,
                exercisePack.workouts, exercisePack.loop);
        // The adapter is attached last, after the rest of the screen is configured, and the list
        // is filled from the pack's workouts.
        exerciseRecyclerView.setAdapter(exerciseAdapter);
    }

}
