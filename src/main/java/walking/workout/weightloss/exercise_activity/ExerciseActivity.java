/*
 * Runs a timed workout driven by a one-second Handler tick on the main looper. Each tick adds a
 * second to the current exercise and to totalWorkoutTime, then either redraws or moves on.
 * showExercise writes the position and elapsed seconds to prefs on every draw, so a later launch
 * with exerciseStart false can pick up from there. startService refreshes the foreground
 * notification with the current title. nextExercise wraps through the list round by round; after
 * the last round, finishWorkout updates the plan's finish record, clears the running flags and
 * stops the service.
 */
package walking.workout.weightloss.exercise_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.settings.Exercise;

import walking.workout.weightloss.ForegroundService;

/**
 * The workout player. Plays the exercises of the "exercises" extra (each one
 * "title;%;duration;%;video;%;desc;%;loop|^|") one after the other for their durations in
 * seconds, the whole list "loop" times. While it runs it keeps in prefs what SecondActivity needs to
 * start it again (exerciseService, exerciseListVal, totalDurationExe, imageUrlVal, pack_name_Exe) and
 * the place reached (currentExercisePosition, currentDuration, totalWorkoutTime). "exerciseStart"
 * false resumes from that place; without it the workout starts from its first exercise. At the
 * end it records the finished day of the plan in finishedData and today's date in workoutfinished.
 */
public class ExerciseActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public ArrayList<Exercise> exercises = new ArrayList<>();
    /**
     * Stored for resuming; nothing in the timing reads it.
     */
    public long totalDuration;
    /**
     * round counts passes through the list, starting at 1. position indexes exercises.
     * currentDuration is the number of seconds elapsed in the current exercise.
     */
    public int loop, round = 1, position, currentDuration;
    public String imageUrl, packName;
    public boolean isHero, playing;
    public TextView titleText, timerText, countText;
    public ProgressBar progressBar;
    public Button pauseButton;
    /**
     * Bound to the main looper, so tick runs on the UI thread and may update views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs once a second while playing. When nextExercise ends the workout, finishWorkout sets
     * playing to false, so this run does not post itself again.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentDuration++;
            // The running total counts every played second across exercises and rounds. It is
            // accumulated in prefs rather than in a field, so it persists across launches.
            prefs.edit().putLong("totalWorkoutTime", prefs.getLong("totalWorkoutTime", 0) + 1).apply();
            // For a 30-second exercise, the screen shows 0:30 down to 0:01. The 30th tick brings
            // currentDuration to 30 and moves on.
            if (currentDuration >= exercises.get(position).duration) {
                nextExercise();
            } else {
                showExercise();
            }
            if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);

        String exercisesString = getIntent().getStringExtra("exercises");
        if (exercisesString == null) {
            // e.g. the service's notification after the player was closed: SecondActivity resumes it
            finish();
            return;
        }
        // The separator is quoted because | and ^ are regex symbols; empty pieces produce no
        // exercise.
        for (String item : exercisesString.split(Pattern.quote("|^|"))) {
            if (!item.equals("")) {
                exercises.add(Exercise.fromString(item));
            }
        }
        // Every draw and tick calls exercises.get(position), so with nothing to play the screen
        // closes instead.
        if (exercises.isEmpty()) {
            finish();
            return;
        }
        totalDuration = getIntent().getLongExtra("totalDuration", 0);
        // A missing or zero loop is treated by nextExercise as one round.
        loop = getIntent().getIntExtra("loop", 0);
        imageUrl = getIntent().getStringExtra("imageUrl");
        packName = getIntent().getStringExtra("pack_name");
        isHero = getIntent().getBooleanExtra("isHero", false);
        // Resumes only when the extra is explicitly false. A missing extra defaults to true and
        // starts at the first exercise with no elapsed time.
        if (!getIntent().getBooleanExtra("exerciseStart", true)) {
            position = prefs.getInt("currentExercisePosition", 0);
            currentDuration = prefs.getInt("currentDuration", 0);
            // The stored place may come from a longer list; if it is past the end, the workout
            // restarts at the first exercise.
            if (position >= exercises.size()) {
                position = 0;
                currentDuration = 0;
            }
        }

        try {
            // Re-serialises the list as a JSON array of objects with the five exercise fields,
            // stored with the pack details. A JSON error only skips this save; the workout still
            // plays.
            JSONArray list = new JSONArray();
            for (Exercise exercise : exercises) {
                list.put(new JSONObject().put("title", exercise.title).put("duration", exercise.duration)
                        .put("video", exercise.video).put("desc", exercise.desc).put("loop", exercise.loop));
            }
            prefs.edit().putBoolean("exerciseService", true)
                    .putString("exerciseListVal", list.toString())
                    .putLong("totalDurationExe", totalDuration)
                    .putString("imageUrlVal", imageUrl)
                    .putString("pack_name_Exe", packName).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText = findViewById(R.id.exerciseTitleText);
        timerText = findViewById(R.id.exerciseTimerText);
        countText = findViewById(R.id.exerciseCountText);
        progressBar = findViewById(R.id.exerciseProgressBar);
        pauseButton = findViewById(R.id.pauseButton);
        ImageView image = findViewById(R.id.exerciseImageView);
        try {
            Glide.with(this).load(imageUrl).placeholder(R.drawable.pack_image_placeholder).into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPlaying(!playing);
            }
        });

        // Views must be bound before the first draw, and setPlaying needs pauseButton. Playing
        // starts last, so the first tick comes one second after the first draw.
        showExercise();
        startService();
        setPlaying(true);
    }

    /**
     * Mirrors the state into prefs as isPlaying. Removing pending callbacks first keeps at most
     * one tick queued, so repeated taps never make the timer run faster.
     */
    public void setPlaying(boolean play) {
        playing = play;
        prefs.edit().putBoolean("isPlaying", play).apply();
        pauseButton.setText(play ? R.string.pause_text : R.string.resume_text);
        handler.removeCallbacks(tick);
        if (play) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void showExercise() {
        Exercise exercise = exercises.get(position);
        // For example, a duration of 90 with currentDuration 5 leaves 85 seconds, shown as "1:25".
        long left = exercise.duration - currentDuration;
        titleText.setText(exercise.title);
        timerText.setText(String.format(Locale.US, "%d:%02d", left / 60, left % 60));
        countText.setText(getString(R.string.exercise_count, position + 1, exercises.size()));
        // The bar counts the same seconds as the timer, filling up as the remaining time drops.
        progressBar.setMax((int) exercise.duration);
        progressBar.setProgress(currentDuration);
        // Saving on every draw means a resume loses less than one second of the current exercise.
        prefs.edit().putInt("currentExercisePosition", position).putInt("currentDuration", currentDuration).apply();
    }

    public void nextExercise() {
        currentDuration = 0;
        position++;
        if (position >= exercises.size()) {
            // Example with loop 2 and three exercises: after the third exercise of round 1,
            // position returns to 0 for round 2; after the third of round 2, the workout finishes.
            // A loop of 0 counts as 1.
            if (round >= Math.max(loop, 1)) {
                finishWorkout();
                return;
            }
            round++;
            position = 0;
        }
        showExercise();
        // The notification is refreshed only when the exercise changes, not on every tick.
        startService();
    }

    /** The foreground notification names the exercise being played. */
    public void startService() {
        Intent service = new Intent(this, ForegroundService.class);
        service.putExtra("walkingName", exercises.get(position).title);
        startService(service);
    }

    public void finishWorkout() {
        // Clearing playing stops the tick from posting itself again after this call.
        playing = false;
        handler.removeCallbacks(tick);
        try {
            // The day lists tick the days below finishDay of the plan's entry.
            String categoryName = prefs.getString("categoryName", packName);
            // dateClicked is an index, so finishing the entry stored as 0 records finishDay 1.
            int finishDay = prefs.getInt("dateClicked", 0) + 1;
            // A missing or empty finishedData starts a new array instead of failing to parse.
            JSONArray finished = new JSONArray(prefs.getString("finishedData", "").equals("") ? "[]" : prefs.getString("finishedData", ""));
            JSONObject entry = null;
            // If several entries share the name, the last one is the one that gets updated.
            for (int i = 0; i < finished.length(); i++) {
                if (finished.getJSONObject(i).getString("finishCatName").equals(categoryName)) {
                    entry = finished.getJSONObject(i);
                }
            }
            if (entry == null) {
                entry = new JSONObject().put("finishCatName", categoryName).put("finishDay", 0);
                finished.put(entry);
            }
            // Taking the maximum keeps progress from going backwards: redoing index 1 after
            // finishDay 5 leaves 5.
            entry.put("finishDay", Math.max(finishDay, entry.getInt("finishDay")));
            prefs.edit().putString("finishedData", finished.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // exerciseService goes back to false, undoing the in-progress flag that onCreate set.
        prefs.edit().putBoolean("walked", true)
                .putString("workoutfinished", "finishon" + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()))
                .putBoolean("exerciseService", false)
                .putBoolean("isPlaying", false).apply();
        stopService(new Intent(this, ForegroundService.class));
        Toast.makeText(this, R.string.workout_finished, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops the tick only. The foreground service keeps running if the screen closes
        // mid-workout.
        handler.removeCallbacks(tick);
    }
}
