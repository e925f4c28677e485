/*
 * Tracks a daily water total. The picker sets a drink size, each call to drinkwater adds it to a
 * total kept in SharedPreferences, and the screen shows the total, a wave fill percentage and a
 * message and icon that change at 1000 ml steps, with confetti. onCreate resets the stored
 * progress and the per-band milestone flags when the stored date is earlier than today, then
 * restores the saved total and percent. It also schedules a reminder job the first time the
 * "WaterRemind" flag is true. The milestone flags in preferences limit each confetti burst to once
 * per day, and the media players follow the activity lifecycle until onDestroy releases them.
 */
package walking.workout.weightloss.water_tracking;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import dialogs.NotificationSettingsDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jogging.workout.weightloss.R;

import me.itangqi.waveloadingview.WaveLoadingView;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class WaterTracking extends AppCompatActivity implements DiscreteScrollView.ScrollStateChangeListener, DiscreteScrollView.OnItemChangedListener {

    /**
     * Its current item drives selectedAmount through onCurrentItemChanged, and its scroll
     * callbacks play the tick sound and vibrate.
     */
    public DiscreteScrollView amountPicker;

    /**
     * The index of each label is the picker position that onCurrentItemChanged maps to an amount
     * in ml.
     */
    public List<String> amountLabels;

    public TextView motivationText;
    public TextView totalWaterText;
    public TextView victoryAmountText;
    /**
     * The 250 ml default matches picker index 1 in onCurrentItemChanged(), which is the index
     * passed to scrollToPosition.
     */
    public int selectedAmount = 250;
    /**
     * Divisor for waterPercent, in ml: 2000 ml gives 2000 * 100 / 4000 = 50. The message bands and
     * the goal check use the literal 4000, so they do not follow this field.
     */
    public int dailyGoal = 4000;
    /**
     * Percent of dailyGoal reached by today's total, stored under "wateramount".
     */
    public int waterPercent = 0;
    /**
     * Millilitres drunk today, mirrored under the "todaysTotal" key and read back from preferences
     * before each addition.
     */
    public int todaysTotal = 0;
    public WaveLoadingView waveView;
    /**
     * Today in dd/MM/yyyy form. drinkwater also uses it as a preference key that holds that day's
     * total.
     */
    public String currentDate = "";
    public SharedPreferences prefs;
    public KonfettiView konfettiView;
    public ImageView waterLevelImage;
    public ImageView victoryImage;

    public MediaPlayer backgroundPlayer;
    public MediaPlayer drinkPlayer;
    public MediaPlayer goalPlayer;
    public MediaPlayer tickPlayer;
    /**
     * True only during the drinkwater call whose sip reaches the goal, so that call skips the
     * drink sound. It is cleared before drinkwater returns.
     */
    public boolean goalJustAchieved = false;
    /**
     * False while a limit dialog is showing, so repeated taps do not stack dialogs. Set back to
     * true when that dialog is dismissed.
     */
    public boolean canShowLimitAlert = true;
    public Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_tracking);

        // These three players are created once. drinkPlayer is created again on every sip in
        // drinkwater.
        backgroundPlayer = MediaPlayer.create(this, R.raw.water_background);
        goalPlayer = MediaPlayer.create(this, R.raw.drink_goal_achieved);
        tickPlayer = MediaPlayer.create(this, R.raw.tick);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        konfettiView = findViewById(R.id.viewKonfetti);
        // Holds all of the day's state: date, totals, milestone flags and the reminder flag.
        prefs =getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        waveView = findViewById(R.id.waveLoadingView);
        totalWaterText = findViewById(R.id.totalWaterIntake);
        victoryAmountText = findViewById(R.id.victoryAmount);
        motivationText = findViewById(R.id.motivationTextView);
        waterLevelImage = findViewById(R.id.waterLevelImageView);
        victoryImage = findViewById(R.id.victoryImageView);


        // The label order must match the position-to-amount mapping in onCurrentItemChanged().
        amountLabels = new ArrayList<>();
        amountLabels.add(getString(R.string.one_fifty));
        amountLabels.add(getString(R.string.two_fifty));
        amountLabels.add(getString(R.string.three_hundred));
        amountLabels.add(getString(R.string.five_hundred));
        amountLabels.add(getString(R.string.seven_fifty));
        amountLabels.add(getString(R.string.thousand));
        amountPicker = findViewById(R.id.water_picker);
        amountPicker.setSlideOnFling(true);
        amountPicker.setAdapter(new WaterPickerAdapter(amountLabels));

        amountPicker.addScrollStateChangeListener(this);
        amountPicker.addOnItemChangedListener(this);
        amountPicker.scrollToPosition(1);
        amountPicker.setItemTransitionTimeMillis(50);


        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String formattedDate = df.format(c);

        currentDate = formattedDate;
        // Empty on first launch, which skips the reset check.
        String firstDateString = prefs.getString("fCurrentDate", "");

            // A new day has started: reset the daily progress and milestones
            if(firstDateString!=null&&!firstDateString.equals("")) {
                try {
                    Date firstCurrentDate = df.parse(firstDateString);

                    // Both strings are parsed with the same format, so each gives the start of its
                    // day. Only a strictly later day resets progress. The same day, or an earlier
                    // one after the clock moves back, keeps it.
                    if (df.parse(formattedDate).getTime() > firstCurrentDate.getTime()) {
                        prefs.edit().putBoolean("goodStart", false).apply();
                        prefs.edit().putBoolean("keepGoing", false).apply();
                        prefs.edit().putBoolean("doingGreat", false).apply();
                        prefs.edit().putBoolean("almostThere", false).apply();
                        prefs.edit().putBoolean("goalAchieved", false).apply();
                        prefs.edit().putInt("wateramount", 0).apply();
                        prefs.edit().putInt("todaysTotal", 0).apply();

                        Log.d("ewfhsfhesjf","here");
                    }
                } catch (ParseException e) {
                    // A stored date that cannot be parsed leaves the stored progress unchanged.
                    e.printStackTrace();
                }
            }


        // Written after the comparison, so the next launch compares against today.
        prefs.edit().putString("fCurrentDate", formattedDate).apply();

        waterPercent = prefs.getInt("wateramount", 0);

        todaysTotal = prefs.getInt("todaysTotal", 0);

        // Formats with the default locale's grouping, e.g. 12500 becomes "12,500" in an English
        // locale.
        String total = new DecimalFormat("#,###,###").format(todaysTotal);
        totalWaterText.setText(getResources().getString(R.string.total_water_text,total));
        victoryAmountText.setText(total);
        // The cap applies only to the wave display and does not change the stored value.
        // drinkwater caps at 95 instead, so the wave can differ by one point between a launch and
        // the next sip.
        if (waterPercent >= 96) {
            waterPercent = 96;
        }
        waveView.setProgressValue(waterPercent);
        updateMotivation();

        Log.d("thetimeis", "between " + prefs.getBoolean("WaterRemind", true));

        // The default true schedules the job on first run. The flag is cleared before scheduling,
        // so a failed schedule is only logged and is not tried again on later launches.
        if (prefs.getBoolean("WaterRemind", true)) {
            prefs.edit().putBoolean("WaterRemind", false).apply();
            try {
                JobScheduler jobScheduler = (JobScheduler) getApplicationContext()
                        .getSystemService(Context.JOB_SCHEDULER_SERVICE);
                ComponentName serviceName = new ComponentName(this, WaterJobSchedulerService.class);
                // Job id 1 means a later schedule with the same id replaces this job. It waits at
                // least 3600000 ms (1 hour), needs no network and persists across reboots.
                JobInfo jobInfo = new JobInfo.Builder(1, serviceName)
                        .setMinimumLatency(3600000)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                        .setPersisted(true)
                        .build();
                jobScheduler.schedule(jobInfo);
                Log.d("jobshedulevent", "before sending");
            } catch (Exception e) {
                Log.d("jobshedulevent", "error : " + e);
            }
            Log.d("thetimeis", "between " + prefs.getBoolean("WaterRemind", true));
        }

        // Looping music starts here, is paused in onStop and is started again in onRestart.
        backgroundPlayer.start();
        backgroundPlayer.setLooping(true);

    }

    /**
     * Chooses the message and icon from todaysTotal in bands: 0, under 1000, under 2000, under
     * 3000, under 4000, and 4000 or more. The first time each band below 4000 is reached in a day
     * it fires confetti, and larger bands stream more particles for longer. For example, 1250 ml
     * falls in the keep_going band. A sip that jumps over a band never sets that band's flag.
     */
    public void updateMotivation() {
        if (todaysTotal == 0) {
            motivationText.setText(getResources().getString(R.string.drink_some_water));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tap_water));
            return;
        }

        if (todaysTotal < 1000) {
            motivationText.setText(getResources().getString(R.string.good_start));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_clap));

            // The band's flag is stored before the burst, so reopening the screen, which calls
            // this from onCreate, shows the text without confetti.
            if(prefs.getBoolean("goodStart",false)) {
                return;
            }

            prefs.edit().putBoolean("goodStart", true).apply();
            ParticleSystem particles = new ParticleSystem(konfettiView);
            particles.addColors(getResources().getColor(R.color.pop_up_color_one),
                    getResources().getColor(R.color.pop_up_color_two),
                    getResources().getColor(R.color.pop_up_color_three));
            particles.setDirection(0.0, 359.0);
            particles.setSpeed(3.0f, 5.0f);
            particles.setFadeOutEnabled(true);
            particles.setTimeToLive(2000L);
            particles.addShapes(Shape.RECT, Shape.CIRCLE);
            particles.addSizes(new Size(12, 5f));
            // The emitter spans from 50 px left of the view to 50 px past its right edge at y =
            // -50, so particles enter from just above the top.
            particles.setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f);
            // Streams 50 particles per second for 1000 ms. Each later band raises both, up to 200
            // per second for 2500 ms.
            particles.streamFor(50, 1000L);

            return;
        }
        if (todaysTotal < 2000) {
            motivationText.setText(getResources().getString(R.string.keep_going));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));

            if(prefs.getBoolean("keepGoing",false)) {
                return;
            }

            prefs.edit().putBoolean("keepGoing", true).apply();
            ParticleSystem particles = new ParticleSystem(konfettiView);
            particles.addColors(getResources().getColor(R.color.pop_up_color_one),
                    getResources().getColor(R.color.pop_up_color_two),
                    getResources().getColor(R.color.pop_up_color_three));
            particles.setDirection(0.0, 359.0);
            particles.setSpeed(3.0f, 5.0f);
            particles.setFadeOutEnabled(true);
            particles.setTimeToLive(2000L);
            particles.addShapes(Shape.RECT, Shape.CIRCLE);
            particles.addSizes(new Size(12, 5f));
            particles.setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f);
            particles.streamFor(100, 1500L);
            return;
        }
        if (todaysTotal < 3000) {
            motivationText.setText(getResources().getString(R.string.doing_great));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_smile));

            if(prefs.getBoolean("doingGreat",false)) {
                return;
            }

            prefs.edit().putBoolean("doingGreat", true).apply();
            ParticleSystem particles = new ParticleSystem(konfettiView);
            particles.addColors(getResources().getColor(R.color.pop_up_color_one),
                    getResources().getColor(R.color.pop_up_color_two),
                    getResources().getColor(R.color.pop_up_color_three));
            particles.setDirection(0.0, 359.0);
            particles.setSpeed(3.0f, 5.0f);
            particles.setFadeOutEnabled(true);
            particles.setTimeToLive(2000L);
            particles.addShapes(Shape.RECT, Shape.CIRCLE);
            particles.addSizes(new Size(12, 5f));
            particles.setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f);
            particles.streamFor(150, 2000L);
            return;
        }
        if (todaysTotal < 4000) {
            motivationText.setText(getResources().getString(R.string.almost_there));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish));

            if(prefs.getBoolean("almostThere",false)) {
                return;
            }

            prefs.edit().putBoolean("almostThere", true).apply();
            ParticleSystem particles = new ParticleSystem(konfettiView);
            particles.addColors(getResources().getColor(R.color.pop_up_color_one),
                    getResources().getColor(R.color.pop_up_color_two),
                    getResources().getColor(R.color.pop_up_color_three));
            particles.setDirection(0.0, 359.0);
            particles.setSpeed(3.0f, 5.0f);
            particles.setFadeOutEnabled(true);
            particles.setTimeToLive(2000L);
            particles.addShapes(Shape.RECT, Shape.CIRCLE);
            particles.addSizes(new Size(12, 5f));
            particles.setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f);
            particles.streamFor(200, 2500L);
            return;
        } else {
            motivationText.setText(getResources().getString(R.string.goal_achieved));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_victory));
        }


    }

    /**
     * Button handler. It adds selectedAmount to today's total, stores the total and percent,
     * updates the text, message and wave, and plays a sound.
     */
    public void drinkwater(View v) {
        // At 15000 ml or more nothing is added. The only effect is the limit alert, shown while no
        // other one is open.
        if (todaysTotal >= 15000) {
            try {
                AlertDialog ad = null;

                if (canShowLimitAlert) {
                    canShowLimitAlert = false;

                    ad = new AlertDialog.Builder(this).create();
                    ad.setMessage("You shouldn't be drinking more than 15L in a day");
                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }
                // ad is non-null only when this call created a dialog, so the dismiss listener is
                // attached to that dialog only.
                if (ad != null) {

                    ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.d("alfskfjs", canShowLimitAlert + " alert dialog before");
                            canShowLimitAlert = true;
                            Log.d("alfskfjs", canShowLimitAlert + " alert dialog after");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        vibrate(100);
        waterPercent = prefs.getInt("wateramount", 0);
        // Re-read from preferences so the sum builds on the stored total.
        todaysTotal = prefs.getInt("todaysTotal", 0);
        // Example: 3800 + 250 = 4050, giving 4050 * 100 / 4000 = 101 percent.
        todaysTotal += selectedAmount;
        // Taken from the day total, so the truncation of single sips does not add up.
        waterPercent = todaysTotal * 100 / dailyGoal;
        prefs.edit().putInt("todaysTotal", todaysTotal).apply();
        String total = new DecimalFormat("#,###,###").format(todaysTotal);
        totalWaterText.setText(getResources().getString(R.string.total_water_text,total));
        victoryAmountText.setText(total);

        updateMotivation();

        // Fires once per day, on the first sip whose result lies between 4000 and 4999 ml. For
        // example, 3800 + 500 = 4300 triggers it, and goalAchieved stops it from firing again
        // until the date reset.
        if (todaysTotal >= 4000 && todaysTotal < 5000&&!prefs.getBoolean("goalAchieved",false)) {
            goalJustAchieved = true;
            prefs.edit().putBoolean("goalAchieved", true).apply();

            goalPlayer.start();
            ParticleSystem particles = new ParticleSystem(konfettiView);
            particles.addColors(getResources().getColor(R.color.pop_up_color_one),
                    getResources().getColor(R.color.pop_up_color_two),
                    getResources().getColor(R.color.pop_up_color_three));
            particles.setDirection(0.0, 359.0);
            particles.setSpeed(3.0f, 5.0f);
            particles.setFadeOutEnabled(true);
            particles.setTimeToLive(2000L);
            particles.addShapes(Shape.RECT, Shape.CIRCLE);
            particles.addSizes(new Size(12, 5f));
            particles.setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f);
            particles.streamFor(300, 3000L);
        }

            // The previous drink player is released and a new one is created, so every sip plays
            // the sound from its start.
            if (drinkPlayer != null)
                drinkPlayer.release();
            drinkPlayer = MediaPlayer.create(this, R.raw.drink_sound);

            // The goal sound replaces the drink sound on the sip that reaches the goal
            if (!goalJustAchieved) {
                drinkPlayer.start();
            }

        goalJustAchieved = false;

        Log.d("currentamount", "water amount = " + waterPercent);

        // Stored before the cap below, so the saved percent can exceed 100, e.g. 101.
        prefs.edit().putInt("wateramount", waterPercent).apply();

        // The cap limits only the wave fill.
        if (waterPercent >= 95) {
            waterPercent = 95;
        }

        waveView.setProgressValue(waterPercent);

        waveView.startAnimation();

        // Today's total is also kept under the dd/MM/yyyy date key, one entry per day, overwritten
        // by each sip.
        prefs.edit().putInt(currentDate, todaysTotal).apply();
    }

    /**
     * Rewinds the tick if it is still playing, so each quick scroll stop plays it from the start.
     */
    @Override
    public void onScrollEnd(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        vibrate(50);
        if (tickPlayer.isPlaying()) {
            tickPlayer.seekTo(0);
        }
        tickPlayer.start();
    }

    /**
     * Removes the highlight from the item leaving the centre. onCurrentItemChanged adds it to the
     * new current item.
     */
    @Override
    public void onScrollStart(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        WaterPickerAdapter.WaterPickerViewHolder waterPicker = (WaterPickerAdapter.WaterPickerViewHolder) viewHolder;

        vibrate(50);
        waterPicker.selectionView.setVisibility(View.INVISIBLE);
        waterPicker.amountText.setTextColor(ContextCompat.getColor(waterPicker.amountText.getContext(), R.color.water_text_color));
    }

    @Override
    public void onScroll(float currentItemOffset, int currentItemPosition, int adapterPosition, RecyclerView.ViewHolder current, RecyclerView.ViewHolder next) {
    }

    public final void vibrate(int timeMillis) {
        vibrator.vibrate(timeMillis);
    }

    public void adjustNotification(View view) {
        new NotificationSettingsDialog(this).show();
    }

    public void seeGraph(View v) {
        startActivity(new Intent(this, WaterHistory.class));
    }

    /**
     * Maps picker position 0 to 5 to 150, 250, 300, 500, 750 and 1000 ml, with a matching icon.
     * Any other position keeps the previous amount but still highlights the holder.
     */
    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        WaterPickerAdapter.WaterPickerViewHolder waterPicker = (WaterPickerAdapter.WaterPickerViewHolder) viewHolder;

        // A null holder skips both the amount change and the highlight.
        if (waterPicker != null) {

            Log.d("currentamount", " amount = " + amountLabels.get(adapterPosition));
            if (adapterPosition == 0) {
                waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_plate));
                selectedAmount = 150;
            } else if (adapterPosition == 1) {
                waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_water_tea));
                selectedAmount = 250;
            } else if (adapterPosition == 2) {
                waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mug_water));
                selectedAmount = 300;
            } else if (adapterPosition == 3) {
                waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_glass));
                selectedAmount = 500;
            } else if (adapterPosition == 4) {
                waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_coffee_pot));
                selectedAmount = 750;
            } else if (adapterPosition == 5) {
                waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fooddrink));
                selectedAmount = 1000;
            }

            waterPicker.selectionView.setVisibility(View.VISIBLE);
            waterPicker.amountText.setTextColor(ContextCompat.getColor(waterPicker.amountText.getContext(), R.color.colorPrimary));
        }

    }

    /**
     * MediaPlayer.create returns null when creation fails, and drinkPlayer stays null until the
     * first sip, hence the null checks. The players are paused, not stopped, so they can play
     * again when the screen comes back; one that is not playing is left as it is, since a pause
     * before its first start puts it in its error state.
     */
    @Override
    public void onStop() {
        if(backgroundPlayer!=null)
        backgroundPlayer.pause();
        if(drinkPlayer!=null&&drinkPlayer.isPlaying())
            drinkPlayer.pause();
        if(goalPlayer!=null&&goalPlayer.isPlaying())
            goalPlayer.pause();
        if(tickPlayer!=null&&tickPlayer.isPlaying())
            tickPlayer.pause();

        super.onStop();
    }

    /**
     * Only the background music starts again here. The other players start on their next event.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if(backgroundPlayer!=null)
            backgroundPlayer.start();
    }

    /**
     * Releases all four players. The null check covers drinkPlayer before the first sip and any
     * player that MediaPlayer.create could not build.
     */
    @Override
    public void onDestroy() {
        for (MediaPlayer player : new MediaPlayer[]{backgroundPlayer, drinkPlayer, goalPlayer, tickPlayer})
            if (player != null)
                player.release();
        super.onDestroy();
    }
}
